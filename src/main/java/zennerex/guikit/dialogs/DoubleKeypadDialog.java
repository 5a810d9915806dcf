package zennerex.guikit.dialogs;

public class DoubleKeypadDialog {
}
