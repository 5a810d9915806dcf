package zennerex.guikit.dialogs;

public class PopupWindow {
}
