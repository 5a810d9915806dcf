package zennerex.guikit.dialogs;

public class ObjectPopupWindow<T> {
}
