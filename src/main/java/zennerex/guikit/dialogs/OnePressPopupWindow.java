package zennerex.guikit.dialogs;

public class OnePressPopupWindow {
}
