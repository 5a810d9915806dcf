package zennerex.guikit.dialogs;

public class ZenneRexForcedChoiceOptionDialog {
}
