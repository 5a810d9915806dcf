/*
 * Lets the user pick a due time in five-minute steps. A large time label with a NOW marker sits
 * beside two up/down spinner columns for hours and minutes. Each spinner button emits a signal
 * that is connected by method name to a move method, which rolls timeDue through adjustTime and
 * redraws through displayTime. reset must run before hasTime or any move, because it is what sets
 * timeDue and originalTime, and both are null until then. Subclasses can replace init, which the
 * constructor calls, and can override adjustTime and displayTime.
 */
package zennerex.gui.screens.ordering.saveaccount.details;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class TimePanel extends JPanel
{
    private JLabel timeLabel;
    protected JLabel nowLabel;
    /**
     * Time being edited. After reset its minutes stay a multiple of five, because hour rolls keep
     * the minute and five-minute rolls wrap 55 to 0 and 0 to 55.
     */
    protected Time timeDue;
    /**
     * Time captured by the last reset; displayTime and hasTime compare timeDue against it to tell
     * whether the user changed anything.
     */
    protected Time originalTime;

    public TimePanel()
    {
        // Runs the overridable init during construction, so a subclass override runs before that
        // subclass's own field initializers.
        init();
    }

    protected void init()
    {
        setName("timePanel");
        this.nowLabel = new JLabel();
        this.nowLabel.setForeground(Color.RED);
        this.timeLabel = new JLabel();
        this.timeLabel.setName("timeLabel");
        JPanel displayPanel = new JPanel();
        displayPanel.add(this.timeLabel, new Rectangle(0, 0, 1, 1));
        displayPanel.add(this.nowLabel, new Rectangle(1, 2, 2, 1));
        SpinLabel hours = new SpinLabel("Hours");
        // The signals look up their targets by these method names, so the move methods must keep
        // these exact names.
        hours.up.connect(this, "moveHoursUp");
        hours.down.connect(this, "moveHoursDown");
        SpinLabel minutes = new SpinLabel("Minutes");
        minutes.up.connect(this, "moveMinutesUp");
        minutes.down.connect(this, "moveMinutesDown");
        // On the ten-by-ten grid the display takes columns 0-4 of rows 2-7, hours takes columns
        // 5-6 and minutes takes columns 8-9, both at full height.
        setLayout(new GraphPaperLayout(10, 10));
        add(displayPanel, new Rectangle(0, 2, 5, 6));
        add(hours, new Rectangle(5, 0, 2, 10));
        add(minutes, new Rectangle(8, 0, 2, 10));
        setBorder();
    }

    protected void setBorder()
    {
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Time Due:"), BorderFactory.createEmptyBorder(25, 25, 25, 25)));
    }

    public void reset()
    {
        // Rounds the clock time to five minutes so the five-minute minute steps land on round
        // values.
        this.timeDue = DateTimeUtils.roundToMinutes(new Time(System.currentTimeMillis()), 5);
        this.originalTime = this.timeDue;
        displayTime();
    }

    // Field 11 is Calendar.HOUR_OF_DAY, field 12 is Calendar.MINUTE
    public void moveHoursUp()
    {
        adjustTime(11, 1);
    }

    public void moveHoursDown()
    {
        adjustTime(11, -1);
    }

    public void moveMinutesUp()
    {
        adjustTime(12, 5);
    }

    public void moveMinutesDown()
    {
        adjustTime(12, -5);
    }

    public boolean hasTime()
    {
        // True once the user has moved away from the reset time; stepping back to that same time
        // makes it false again.
        return !this.originalTime.equals(this.timeDue);
    }

    public Time getTimeDue()
    {
        return this.timeDue;
    }

    public Time getOriginalTime()
    {
        return this.originalTime;
    }

    protected void adjustTime(int field, int amount)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.timeDue);
        // roll changes only the given field and never carries into a larger one: 11:55 plus five
        // minutes becomes 11:00, and 23:00 plus one hour becomes 00:00 on the same date.
        cal.roll(field, amount);
        // A new Time replaces timeDue rather than changing it, so originalTime, which reset
        // pointed at the same object, keeps its value.
        this.timeDue = new Time(cal.getTimeInMillis());
        displayTime();
    }

    private void setTimeLabelText(String text)
    {
        // Wraps the text in an HTML h1 so the label renders at heading size.
        this.timeLabel.setText("<html><h1>" + text + "</h1></html>");
    }

    private void setNowLabelText(String text)
    {
        this.nowLabel.setText("<html><h1>" + text + "</h1></html>");
    }

    protected void displayTime()
    {
        setTimeLabelText(new SimpleDateFormat("h:mm a").format(this.timeDue));
        // An unchanged time is shown greyed with the red NOW marker; any change restores the
        // normal colour and clears the marker.
        if (!this.timeDue.equals(this.originalTime))
        {
            // null lets the label take its parent's foreground again.
            this.timeLabel.setForeground(null);
            setNowLabelText("");
        }
        else
        {
            this.timeLabel.setForeground(Color.GRAY);
            setNowLabelText("NOW");
        }
    }

    /**
     * A three-row column of up button, caption and down button, each spanning the full six-unit
     * width, which turns button clicks into the up and down signals.
     */
    private static class SpinLabel extends JPanel implements ActionListener
    {
        private JButton upButton;
        private JButton downButton;
        public final Signal up = Signals.createSignal();
        public final Signal down = Signals.createSignal();

        public SpinLabel(String label)
        {
            setLayout(new GraphPaperLayout(new Dimension(6, 3)));
            JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, -3));
            textPanel.add(new JLabel("<html><center><h2>" + label + "<html><h2></center>"));
            setName(label);
            add(textPanel, new Rectangle(0, 1, 6, 1));
            this.upButton = new JButton(IconLoader.get("/zennerex/images/uparrow.png"));
            this.upButton.setName("up");
            this.upButton.addActionListener(this);
            add(this.upButton, new Rectangle(0, 0, 6, 1));
            this.downButton = new JButton(IconLoader.get("/zennerex/images/downarrow.png"));
            this.downButton.addActionListener(this);
            this.downButton.setName("down");
            add(this.downButton, new Rectangle(0, 2, 6, 1));
        }

        @Override
        public void actionPerformed(ActionEvent event)
        {
            Object source = event.getSource();
            // Both buttons share this listener, so the button is identified by reference.
            if (source == this.upButton)
                this.up.emit();
            else if (source == this.downButton)
                this.down.emit();
        }
    }
}
