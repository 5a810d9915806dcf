package zennerex.guikit.dialogs;

public class Dialogs {
}
