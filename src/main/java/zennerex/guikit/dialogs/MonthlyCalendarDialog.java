package zennerex.guikit.dialogs;

public class MonthlyCalendarDialog {
}
