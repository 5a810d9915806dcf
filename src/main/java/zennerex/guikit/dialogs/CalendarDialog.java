package zennerex.guikit.dialogs;

public class CalendarDialog {
}
