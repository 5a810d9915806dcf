package zennerex.guikit.dialogs;

public class KeyboardDialog {
}
