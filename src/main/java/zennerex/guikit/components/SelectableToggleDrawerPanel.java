package zennerex.guikit.components;

public class SelectableToggleDrawerPanel {
}
