package zennerex.guikit.dialogs;

public class KeyboardDialogForSamsung {
}
