package zennerex.guikit.dialogs;

public class ProgressDialog {
}
