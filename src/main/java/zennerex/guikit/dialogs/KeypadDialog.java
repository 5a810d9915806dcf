package zennerex.guikit.dialogs;

public class KeypadDialog {
}
