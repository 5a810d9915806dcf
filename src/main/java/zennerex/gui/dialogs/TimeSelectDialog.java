/*
 * Lets the user pick a time of day with up and down buttons for the hour and the minute, inside a
 * popup with Cancel and OK. A single calendar holds the working value: go loads it, each button
 * press changes it in actionPerformed, and displayTime redraws all three labels from it.
 * getNewTime reads the result back, so callers call it after go returns.
 */
package zennerex.gui.dialogs;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ordermate.internationalization.Internationalization;

import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.PopupWindow;

public class TimeSelectDialog extends PopupWindow implements ActionListener
{
	    private JLabel ampmLabel;
            private JButton prevMinute;
            private JButton nextMinute;
	    private JLabel minuteLabel;
            private JButton prevHour;
            private JButton nextHour;
	    private JLabel hourLabel;
	    /**
	     * Working date and time. It is set by go and changed only by the arrow buttons.
	     */
	    private Calendar theCalendar;
	    /**
	     * Step used by the minute buttons, 5 unless setMinuteChange sets another.
	     */
	    private int minuteChange = 5;

	public TimeSelectDialog()
	{
		super(new NavBar());
		NavBar nav = getNavBar();
		nav.addLeft(nav.getCancelButton());
		nav.addRight(nav.getOkButton());
		theCalendar = new GregorianCalendar();
		setComponent(setupPanel());
	}

	public boolean go(Date currentTime)
	{
		// Loads the caller's instant into the calendar, so the labels show the starting time
		// before the popup opens.
		theCalendar.setTime(new Date(currentTime.getTime()));
		displayTime();
		// Hands back whatever start() reports for how the popup was closed.
		return start();
  }

	private JPanel setupPanel()
	{
		JPanel date = new JPanel();
		date.setPreferredSize(new Dimension(300, 150));
		// A 10 by 4 grid. Each value label spans the full four rows, and its up and down buttons
		// sit in rows 1 and 2, offset one column to the right.
		date.setLayout(new GraphPaperLayout(new Dimension(10, 4), 5, 0));
		date.setBorder(new TitledBorder("Time:"));

		ampmLabel = new JLabel("");

		prevHour = new JButton(IconLoader.get("/zennerex/images/downarrow.png"));
		prevHour.addActionListener(this);
		hourLabel = new JLabel("<html><h2>"+Internationalization.getLiteralFor("MONTH")+"</h2></html>");
		nextHour = new JButton(IconLoader.get("/zennerex/images/uparrow.png"));
		nextHour.setName("nextHour");
		nextHour.addActionListener(this);

		prevMinute = new JButton(IconLoader.get("/zennerex/images/downarrow.png"));
		prevMinute.addActionListener(this);
		minuteLabel = new JLabel("<html><h2>"+Internationalization.getLiteralFor("DAY")+"</h2></html>");
		nextMinute = new JButton(IconLoader.get("/zennerex/images/uparrow.png"));
		nextMinute.addActionListener(this);

		date.add(hourLabel, new Rectangle(1, 0, 2, 4));
		date.add(nextHour, new Rectangle(2, 1, 2, 1));
		date.add(prevHour, new Rectangle(2, 2, 2, 1));

		date.add(minuteLabel, new Rectangle(4, 0, 2, 4));
		date.add(nextMinute, new Rectangle(5, 1, 2, 1));
		date.add(prevMinute, new Rectangle(5, 2, 2, 1));

		date.add(ampmLabel, new Rectangle(7, 0, 2, 4));
		return date;
	}
	
	public void actionPerformed(ActionEvent e)
	{
  	// Minutes use roll, so they wrap inside the hour and leave the hour alone. With a step of 5,
  	// 10:55 plus one press gives 10:00, not 11:00.
  	if (e.getSource() == prevMinute)
		{
			theCalendar.roll(Calendar.MINUTE, -minuteChange);
			displayTime();
		}
		else if (e.getSource() == nextMinute)
		{
			theCalendar.roll(Calendar.MINUTE, minuteChange);
			displayTime();
		}
		else if (e.getSource() == prevHour)
		{
			// Hours use add, so going past midnight also moves the calendar's date.
			theCalendar.add(Calendar.HOUR, -1);
			displayTime();
		}
		else if (e.getSource() == nextHour)
		{
			theCalendar.add(Calendar.HOUR, 1);
			displayTime();
	  }
	}

	private void displayTime()
	{
		Time time = getNewTime();
		hourLabel.setText("<html><h1>"+DateTimeUtils.getHoursFromTime(time)+"</h1><html>");
		minuteLabel.setText("<html><h1>"+DateTimeUtils.getMinutesFromTime(time)+"</h1><html>");
		ampmLabel.setText("<html><h1>"+DateTimeUtils.amOrPm(time)+"</h1><html>");
	}

	public Time getNewTime()
	{
		// Builds the result from the calendar's full millisecond value.
		return new Time(theCalendar.getTimeInMillis());
	}

	/**
	 * Sets the step for later minute presses. A step of 0 makes the minute buttons do nothing.
	 */
	public void setMinuteChange(int minute)
	{
		minuteChange = minute;
	}

  
}
