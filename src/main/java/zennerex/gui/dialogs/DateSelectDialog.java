/*
 * Modal picker for a date that the user moves forward or back by a day, a week or a month from a
 * starting value. go seeds the calendar from the given date, or from three months ago when none is
 * given, shows it, and blocks in start until the user confirms or cancels; getNewDate then reads
 * the calendar. Unless previous dates are allowed, refreshButtons disables the backward buttons
 * once the date is not after today. Week moves and backward month moves that land before the
 * current moment are clamped to now.
 */
package zennerex.gui.dialogs;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;

import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.PopupWindow;

public class DateSelectDialog extends PopupWindow implements ActionListener
{
	private Date theDate;
	private JLabel dateLabel;

	private JButton prevDay;
	private JButton nextDay;
	private JLabel dayLabel;

	private JButton prevWeek;
	private JButton nextWeek;
	private JLabel weekLabel;

	private JButton prevMonth;
	private JButton nextMonth;
	private JLabel monthLabel;

	private Calendar theCalendar;
	private boolean enforceFutureDate = true;

	/**
	 * Constructor.
	 */
	public DateSelectDialog()
	{
		// With no argument, previous dates cannot be chosen, so the future-date rule is on.
		this(false);
	}

	/**
	 * Constructor.
	 * 
	 * @param canSelectPreviousDate
	 */
	public DateSelectDialog(boolean canSelectPreviousDate)
	{
		super(new NavBar());
		enforceFutureDate = !canSelectPreviousDate;
		NavBar nav = getNavBar();
		nav.addLeft(nav.getCancelButton());
		nav.addRight(nav.getOkButton());
		nav.setText(Internationalization.getLiteralFor("SELECT_DATE"));
		theCalendar = new GregorianCalendar();
		theCalendar.setTimeInMillis(System.currentTimeMillis());
		// The panel must be built before refreshButtons runs, because refreshButtons enables or
		// disables the buttons the panel creates.
		setComponent(setupPanel());
		refreshButtons();
	}

	/**
	 * Brings up the dialog and puts it in modal state.
	 * 
	 * @return True if the user made a selection, false if the user canceled the selection.
	 */
	public boolean go(Date currentDate)
	{

		if (currentDate == null)
		{
			theDate = DateTimeUtils.getThreeMonthsAgo();
		}
		else
		{
			theDate = currentDate;
		}

		// The starting date is shown as given, without clamping.
		theCalendar.setTimeInMillis(theDate.getTime());
		displayDate();
		refreshButtons();
		return start();
	}

	private JPanel setupPanel()
	{
		JPanel date = new JPanel();
		date.setPreferredSize(new Dimension(600, 250));
		date.setLayout(new GraphPaperLayout(new Dimension(15, 6), 5, 0));
		date.setBorder(new TitledBorder(Internationalization.getLiteralFor("DATE") + ": "));

		dateLabel = new JLabel();
		dateLabel.setFont(OrderMateTheme.getLargeFont());
		date.add(dateLabel, new Rectangle(0, 0, 7, 4));

		prevDay = new JButton(IconLoader.get("/zennerex/images/leftarrow.png"));
		prevDay.addActionListener(this);
		date.add(prevDay, new Rectangle(7, 0, 3, 2));

		dayLabel = new JLabel(Internationalization.getLiteralFor("DAY"));
		dayLabel.setFont(OrderMateTheme.getMediumFont());
		date.add(dayLabel, new Rectangle(10, 0, 2, 2));

		nextDay = new JButton(IconLoader.get("/zennerex/images/rightarrow.png"));
		nextDay.addActionListener(this);
		date.add(nextDay, new Rectangle(12, 0, 3, 2));

		prevWeek = new JButton(IconLoader.get("/zennerex/images/leftarrow.png"));
		prevWeek.addActionListener(this);
		date.add(prevWeek, new Rectangle(7, 2, 3, 2));

		weekLabel = new JLabel(Internationalization.getLiteralFor("WEEK"));
		weekLabel.setFont(OrderMateTheme.getMediumFont());
		date.add(weekLabel, new Rectangle(10, 2, 2, 2));

		nextWeek = new JButton(IconLoader.get("/zennerex/images/rightarrow.png"));
		nextWeek.addActionListener(this);
		date.add(nextWeek, new Rectangle(12, 2, 3, 2));

		prevMonth = new JButton(IconLoader.get("/zennerex/images/leftarrow.png"));
		prevMonth.addActionListener(this);
		prevMonth.setName("previousMonthButton");
		date.add(prevMonth, new Rectangle(7, 4, 3, 2));

		monthLabel = new JLabel(Internationalization.getLiteralFor("MONTH"));
		monthLabel.setFont(OrderMateTheme.getMediumFont());
		date.add(monthLabel, new Rectangle(10, 4, 2, 2));

		nextMonth = new JButton(IconLoader.get("/zennerex/images/rightarrow.png"));
		nextMonth.setName("nextMonthButton");
		nextMonth.addActionListener(this);
		date.add(nextMonth, new Rectangle(12, 4, 3, 2));

		return date;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == prevDay)
		{
			theCalendar.add(Calendar.DAY_OF_MONTH, -1);
			displayDate();
		}
		else if (e.getSource() == nextDay)
		{
			theCalendar.add(Calendar.DAY_OF_MONTH, 1);
			displayDate();
		}
		else if (e.getSource() == prevMonth)
		{
			theCalendar.add(Calendar.MONTH, -1);
			// The clamp sets the full current time, not just today's date.
			if (enforceFutureDate &&(theCalendar.getTime().before(new Date(System.currentTimeMillis()))))
			{
				theCalendar.setTime(new Date(System.currentTimeMillis()));
			}
			displayDate();
		}
		else if (e.getSource() == nextMonth)
		{
			theCalendar.add(Calendar.MONTH, 1);
			displayDate();
		}
		else if (e.getSource() == prevWeek)
		{
			// Example with previous dates barred: today is day 100 and the calendar is on day 103;
			// subtracting 7 gives day 96, which is before now, so the calendar resets to now.
			theCalendar.add(Calendar.DAY_OF_YEAR, -7);
			if (enforceFutureDate && (theCalendar.getTime().before(new Date(System.currentTimeMillis()))))
			{
				theCalendar.setTime(new Date(System.currentTimeMillis()));
			}
			displayDate();
		}
		else if (e.getSource() == nextWeek)
		{
			// Moving forward can still leave the date before now when it started in the past, so
			// this move is clamped too.
			theCalendar.add(Calendar.DAY_OF_YEAR, 7);
			if (enforceFutureDate && (theCalendar.getTime().before(new Date(System.currentTimeMillis()))))
			{
				theCalendar.setTime(new Date(System.currentTimeMillis()));
			}
			displayDate();
		}

		// Re-evaluated after each move so the backward buttons track the new date.
		refreshButtons();
	}

	private void displayDate()
	{
		dateLabel.setText(DateTimeUtils.getLongFormat().format(theCalendar.getTime()));
	}

	public Date getNewDate()
	{
		// Reflects the last navigation whether the dialog was confirmed or canceled; use the
		// result of go to tell which.
		return theCalendar.getTime();
	}

	public void refreshButtons()
	{
		// Only today's year and day of year are compared below; time of day plays no part.
		Calendar systemDate = new GregorianCalendar();
		systemDate.setTime(new Date(System.currentTimeMillis()));

		if (!enforceFutureDate)
		{
			// When previous dates are allowed, the buttons keep whatever enabled state they
			// already have.
			return;
		}

		boolean enable = false;

		if (theCalendar.get(Calendar.YEAR) > systemDate.get(Calendar.YEAR))
		{
			enable = true;
		}
		else
		{
			// In the same year the calendar must be on a later day of year: with today on day 100,
			// day 101 enables the backward buttons and day 100 disables them. An earlier year
			// gives false either way.
			enable = (theCalendar.get(Calendar.DAY_OF_YEAR) > systemDate.get(Calendar.DAY_OF_YEAR))
			        && (theCalendar.get(Calendar.YEAR) >= systemDate.get(Calendar.YEAR));
		}

		prevDay.setEnabled(enable);
		prevMonth.setEnabled(enable);
		prevWeek.setEnabled(enable);
	}
}
