package zennerex.guikit.dialogs;

public class AccountComments {
}
