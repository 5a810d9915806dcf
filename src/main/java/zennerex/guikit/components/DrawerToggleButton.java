package zennerex.guikit.components;

public class DrawerToggleButton {
}
