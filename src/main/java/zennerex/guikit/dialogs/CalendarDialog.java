package zennerex.guikit.dialogs;

import java.util.Date;

import org.jdesktop.swingx.JXMonthView;

import ordermate.internationalization.Internationalization;

/**
 * A month calendar to pick one day on; the months can be paged and the year zoomed out to.
 */
public class CalendarDialog {

	private final JXMonthView monthView = new JXMonthView();
	private Date selected;

	/** Opens on the month of the date given. */
	public CalendarDialog(Date shown) {
		monthView.setTraversable(true);
		monthView.setZoomable(true);
		monthView.setName("calendar");
		monthView.ensureDateVisible(shown);
	}

	/** The day selected at first, and the last day that may be picked; either may be null. */
	public void setup(Date selectedDate, Date latest) {
		selected = selectedDate;
		monthView.setSelectionDate(selectedDate);
		monthView.setUpperBound(latest);
	}

	/** Shows the calendar and waits; the day picked, or the one selected at first when cancelled. */
	public Date start() {
		if (Dialogs.displayDialog(monthView, Internationalization.getLiteralFor("SELECT_DATE"), true) && monthView.getSelectionDate() != null) {
			selected = monthView.getSelectionDate();
		}
		return selected;
	}
}
