package zennerex.gui.screens.admin.messageoftheday;

public class MessageOfTheDayGui {
}
