package zennerex.guikit.dialogs;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXMonthView;

import ordermate.internationalization.Internationalization;

/**
 * A month calendar to pick a day on, with a button beside it that picks no day at all.
 */
public class MonthlyCalendarDialog {

	private final JXMonthView monthView = new JXMonthView();
	private final PopupWindow window;
	private Date selectedDate;
	private boolean noDate = false;

	/**
	 * @param start the day selected at first
	 * @param noDateText the text of the button that picks no day
	 * @param noDateIcon its icon
	 */
	public MonthlyCalendarDialog(Date start, String noDateText, Icon noDateIcon) {
		monthView.setTraversable(true);
		monthView.setName("calendar");
		monthView.setSelectionDate(start);
		monthView.ensureDateVisible(start);

		window = new PopupWindow();
		window.setText(Internationalization.getLiteralFor("SELECT_DATE"));
		JButton none = window.getNavBar().constructButton(noDateIcon, noDateText, "noDate");
		none.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				noDate = true;
				window.gotOk();
			}
		});
		window.getNavBar().addRight(none);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(monthView, BorderLayout.CENTER);
		window.setComponent(panel);
	}

	/** Shows the calendar and waits; true when a day, or no day, was picked. */
	public boolean go() {
		noDate = false;
		boolean ok = window.start();
		selectedDate = noDate ? null : monthView.getSelectionDate();
		return ok;
	}

	/** The day picked; null when no day was. */
	public Date getSelectedDate() {
		return selectedDate;
	}
}
