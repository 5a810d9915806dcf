package zennerex.gui.screens.login;

public class LoginPanelUI {
}
