/*
 * Offers a variant of the time picker that shows hours, minutes and AM/PM in separate controls,
 * shows the original time above them and emits changed after each spinner step. The superclass
 * constructor calls the overridden init, which only sets the border, so none of the superclass
 * layout is built; this constructor builds its own seven-by-seven grid instead. Callers supply the
 * times through setTime or setDateTime. Until timeDue is set, displayTime does nothing and the
 * controls keep their placeholder text. The NOW marker compares the due time, placed on the stored
 * date, with the moment captured at construction.
 */
package zennerex.gui.screens.ordering.saveaccount.details;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.HtmlBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class TimeSpinnerPanel extends TimePanel
{
    /**
     * Emitted only from adjustTime, after a spinner step; setTime and setDateTime do not emit it.
     */
    public final Signal<?, ?, ?, ?, ?> changed = Signals.createSignal();
    private JLabel amPmLabel;
    private SpinnerLabelButton hoursButton;
    private SpinnerLabelButton minutesButton;
    /**
     * Twelve-hour hour field with a leading zero, 01 to 12; amPmFormat shows AM or PM separately.
     */
    private SimpleDateFormat hoursFormat = new SimpleDateFormat("hh");
    private SimpleDateFormat minutesFormat = new SimpleDateFormat("mm");
    private SimpleDateFormat amPmFormat = new SimpleDateFormat("a");
    private JLabel orginalTimeLabel;
    /**
     * Construction time rounded to five minutes with milliseconds cleared. It never changes, so
     * NOW refers to when the panel was created.
     */
    private Date currentTime;
    /**
     * Calendar date that the due time is combined with; it stays the construction date until
     * setDateTime replaces it.
     */
    private Date date = new Date();

    public TimeSpinnerPanel()
    {
        this.currentTime = getDateRounded(new Date(), new Time(System.currentTimeMillis()));

        this.hoursButton = new SpinnerLabelButton("hoursTimeSpinner", "00");
        this.hoursButton.up.connect(this, "moveHoursUp");
        this.hoursButton.down.connect(this, "moveHoursDown");

        JLabel timeSeperator = new JLabel(new HtmlBuilder().append(":").heading(2).center().toString());
        timeSeperator.setVerticalTextPosition(SwingConstants.CENTER);
        timeSeperator.setVerticalAlignment(SwingConstants.CENTER);
        timeSeperator.setHorizontalAlignment(SwingConstants.CENTER);
        timeSeperator.setHorizontalTextPosition(SwingConstants.CENTER);
        JPanel timeSeperatorPanel = new JPanel();
        timeSeperatorPanel.setLayout(new BorderLayout(0, 0));
        timeSeperatorPanel.add(timeSeperator, "Center");

        this.minutesButton = new SpinnerLabelButton("minutesTimeSpinner", "00");
        this.minutesButton.up.connect(this, "moveMinutesUp");
        this.minutesButton.down.connect(this, "moveMinutesDown");

        this.amPmLabel = new JLabel("AM");
        this.amPmLabel.setVerticalTextPosition(SwingConstants.CENTER);
        this.amPmLabel.setVerticalAlignment(SwingConstants.CENTER);
        this.amPmLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.amPmLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        JPanel amPmPanel = new JPanel();
        amPmPanel.setLayout(new BorderLayout(0, 0));
        amPmPanel.add(this.amPmLabel, "Center");

        this.nowLabel = new JLabel("NOW");
        this.nowLabel.setVerticalTextPosition(SwingConstants.CENTER);
        this.nowLabel.setVerticalAlignment(SwingConstants.CENTER);
        this.nowLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.nowLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        JPanel nowLabelPanel = new JPanel();
        nowLabelPanel.setLayout(new BorderLayout(0, 0));
        nowLabelPanel.add(this.nowLabel, "Center");

        this.orginalTimeLabel = new JLabel("Original Time:");
        this.orginalTimeLabel.setName("orginalTimeSpinner");
        this.orginalTimeLabel.setVerticalTextPosition(SwingConstants.CENTER);
        this.orginalTimeLabel.setVerticalAlignment(SwingConstants.CENTER);
        this.orginalTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        JPanel orginalTimePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        orginalTimePanel.add(this.orginalTimeLabel);

        // Row 0 holds the original time. Hours and minutes each take two columns of rows 1-6 with
        // the colon between them, and AM/PM sits above NOW in the last two columns.
        setLayout(new GraphPaperLayout(new Dimension(7, 7)));
        add(orginalTimePanel, new Rectangle(0, 0, 7, 1));
        add(this.hoursButton, new Rectangle(0, 1, 2, 6));
        add(timeSeperatorPanel, new Rectangle(2, 3, 1, 2));
        add(this.minutesButton, new Rectangle(3, 1, 2, 6));
        add(amPmPanel, new Rectangle(5, 3, 2, 2));
        add(nowLabelPanel, new Rectangle(5, 5, 2, 2));
        // timeDue is still null at this point, so this call leaves the placeholder texts in place.
        displayTime();
    }

    // Called from the superclass constructor; replaces its layout with just the border
    @Override
    protected void init()
    {
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Time Due :"), BorderFactory.createEmptyBorder(0, 25, 5, 25)));
    }

    @Override
    protected void displayTime()
    {
        // Skips the first call from the constructor, which comes before any time is set.
        if (this.timeDue != null)
        {
            this.hoursButton.setLabelText(this.hoursFormat.format(this.timeDue));
            this.minutesButton.setLabelText(this.minutesFormat.format(this.timeDue));
            this.amPmLabel.setText(getAmPmLabelString(this.timeDue));

            // The due time is placed on date and compared with the construction moment; with both
            // at today 2:35 PM, the red NOW appears.
            if (isTimeEqual(this.currentTime, DateTimeUtils.combineDateAndTime(this.date, this.timeDue)))
                this.nowLabel.setText(new HtmlBuilder().appendFont("NOW", "RED", true, false, 0).heading(2).center().toString());
            else
                this.nowLabel.setText("");

            // originalTime must be set whenever timeDue is, so setTime(Date) needs an earlier call
            // to setTime(Time, Time) or setDateTime.
            this.orginalTimeLabel.setText(new HtmlBuilder().append("Original Time: ").append(new SimpleDateFormat("h:mm a").format(this.originalTime)).toString());
        }
    }

    private boolean isTimeEqual(Date orginalTime, Date checkTime)
    {
        // Compares formatted strings, so only the fields in the shared date-time format count and
        // any difference below its precision is ignored.
        String currentDateTime = DateTimeUtils.getDateTimeFormat().format(orginalTime);
        String timeDueString = DateTimeUtils.getDateTimeFormat().format(checkTime);
        return currentDateTime.equals(timeDueString);
    }

    public boolean isOriginalSet()
    {
        // True when the due time, placed on date, formats the same as originalTime.
        return isTimeEqual(this.originalTime, DateTimeUtils.combineDateAndTime(this.date, this.timeDue));
    }

    private String getAmPmLabelString(Time time)
    {
        return new HtmlBuilder().append(this.amPmFormat.format(time)).heading(2).center().toString();
    }

    @Override
    protected void adjustTime(int field, int amount)
    {
        // The superclass rolls the field and redraws first, so listeners of changed see the
        // updated time.
        super.adjustTime(field, amount);
        this.changed.emit();
    }

    public void setDateTime(Date orginal, Date dueTime)
    {
        // The same value supplies both the calendar date and the original time of day.
        this.date = orginal;
        setTime(new Time(orginal.getTime()), new Time(dueTime.getTime()));
    }

    public void setTime(Date time)
    {
        // Replaces only the due time, rounded to five minutes; originalTime and date stay as they
        // were, and changed is not emitted.
        this.timeDue = DateTimeUtils.roundToMinutes(new Time(time.getTime()), 5);
        displayTime();
    }

    public void setTime(Time orginal, Time dueTime)
    {
        // A null original falls back to the current time rounded to five minutes.
        if (orginal != null)
            this.originalTime = DateTimeUtils.roundToMinutes(orginal, 5);
        else
            this.originalTime = DateTimeUtils.roundToMinutes(new Time(System.currentTimeMillis()), 5);
        this.timeDue = DateTimeUtils.roundToMinutes(dueTime, 5);
        displayTime();
    }

    public Date getSelectDatetime()
    {
        // Merges the stored date with the due time of day, so the result includes spinner changes
        // on the day set by setDateTime.
        return DateTimeUtils.combineDateAndTime(this.date, this.timeDue);
    }

    private Date getDateRounded(Date newDate, Time newTime)
    {
        // Rounds the time to five minutes, joins it to the date and then drops the milliseconds.
        Date combined = DateTimeUtils.combineDateAndTime(newDate, DateTimeUtils.roundToMinutes(newTime, 5));
        return DateTimeUtils.clearMillis(combined);
    }
}
