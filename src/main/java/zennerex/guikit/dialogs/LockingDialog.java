package zennerex.guikit.dialogs;

public class LockingDialog {
}
