package zennerex.guikit.components;

public class DefaultSelectableDrawerPanel {
}
