package zennerex.guikit.dialogs;

public class MultiSelectPopupWindow {
}
