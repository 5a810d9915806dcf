package zennerex.guikit.components;

public class AbstractSelectableDrawerPanel {
}
