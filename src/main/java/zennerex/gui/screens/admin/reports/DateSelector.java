/*
 * Lets the user step a date back or forward by a day, week, month or year, or jump to the current
 * moment, and shows it in a large label. Every change, whether from a button or from
 * setSelectedDate, goes through updateDisplay. updateDisplay first pulls the date back to the
 * current trading day's date if it lies after it, then redraws the label and emits updated. The
 * eight arrow buttons sit behind StandardSecurityDecorator wrappers built from the one permission
 * passed in.
 */
package zennerex.gui.screens.admin.reports;

import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.misc.TradingDay;
import ordermate.database.users.Permission;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class DateSelector extends JPanel implements ActionListener {
    
    private Permission dateSelectorPermission;
    
    private Calendar calendar = Calendar.getInstance();
    private JButton dayUp;
    private JButton dayDown;
    private JButton weekUp;
    private JButton weekDown;
    private JButton monthUp;
    private JButton monthDown;
    private JButton yearUp;
    private JButton yearDown;
    private JButton todayButton;
    
    private JPanel buttonHolder;
    
    private JLabel dateLabel;
    /**
     * Renders an abbreviated weekday, an abbreviated month, the day of the month without padding
     * and a four-digit year, in the default locale.
     */
    private DateFormat format = new SimpleDateFormat("EEE, MMM d yyyy");
    
    /**
     * Emits the shown Date after every updateDisplay call, even when the date did not change, as
     * when clamping undoes a forward step.
     */
    public Signal<Date, ?, ?, ?, ?> updated = Signals.createSignal(Date.class, 
            "newDate");
    
    public DateSelector(Permission permission) {
        super(new BorderLayout());
        dateSelectorPermission = permission;
        DateTimeUtils.clearTimePart(calendar);
        setupComponents();
        updateDisplay();
    }
    
    private void setupComponents() {
        JPanel topHolder = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 20));
        topHolder.add(dateLabel = new JLabel());
        add(topHolder, BorderLayout.NORTH);
        dateLabel.setFont(OrderMateTheme.getLargeFont());
        dateLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        // Five rows of three cells: four rows of back arrow, unit label and forward arrow, then
        // glue, Today and glue. GridLayout fills cells in the order they are added, so
        // addButtonWithSecurity must run before the Today row is added.
        buttonHolder = new JPanel(new GridLayout(5, 3, 10, 10));
        
        dayDown = makeButton(false);
        weekDown = makeButton(false);
        monthDown = makeButton(false);
        yearDown = makeButton(false);
        
        dayUp = makeButton(true);
        weekUp = makeButton(true);
        monthUp = makeButton(true);
        yearUp = makeButton(true);
        
        // Built as a forward button so it gets the theme and click handling; its arrow icon is
        // then replaced by the clock and text, and it is added with no security wrapper.
        todayButton = makeButton(true);
        todayButton.setIcon(IconLoader.get("/ordermate/images/clock16.png"));
        todayButton.setText("Today");
        todayButton.setName("todayButton");
        
        addButtonWithSecurity(dateSelectorPermission);
        
        buttonHolder.add(Box.createGlue());
        buttonHolder.add(todayButton);
        buttonHolder.add(Box.createGlue());
        add(buttonHolder, BorderLayout.CENTER);
        
        // BorderLayout takes its preferred width from the widest of north, center and south, so
        // this strut keeps that width at 300 pixels or more.
        add(Box.createHorizontalStrut(300), BorderLayout.SOUTH);
    }

    /**
     * Adds the wrappers, not the bare buttons, to the grid, one row per unit in day, week, month,
     * year order.
     */
    private void addButtonWithSecurity(Permission permission) {
        StandardSecurityDecorator dayDownSec = new StandardSecurityDecorator(
                dayDown, permission);
        StandardSecurityDecorator dayUpSec = new StandardSecurityDecorator(
                dayUp, permission);
        StandardSecurityDecorator weekDownSec = new StandardSecurityDecorator(
                weekDown, permission);
        StandardSecurityDecorator weekUpSec = new StandardSecurityDecorator(
                weekUp, permission);
        StandardSecurityDecorator monthDownSec = new StandardSecurityDecorator(
                monthDown, permission);
        StandardSecurityDecorator monthUpSec = new StandardSecurityDecorator(
                monthUp, permission);
        StandardSecurityDecorator yearDownSec = new StandardSecurityDecorator(
                yearDown, permission);
        StandardSecurityDecorator yearUpSec = new StandardSecurityDecorator(
                yearUp, permission);
        buttonHolder.add(dayDownSec);
        buttonHolder.add(makeLabel("Day"));
        buttonHolder.add(dayUpSec);
        buttonHolder.add(weekDownSec);
        buttonHolder.add(makeLabel("Week"));
        buttonHolder.add(weekUpSec);
        buttonHolder.add(monthDownSec);
        buttonHolder.add(makeLabel("Month"));
        buttonHolder.add(monthUpSec);
        buttonHolder.add(yearDownSec);
        buttonHolder.add(makeLabel("Year"));
        buttonHolder.add(yearUpSec);
    }
    
    private JLabel makeLabel(String value) {
        JLabel label = new JLabel(value);
        label.setFont(OrderMateTheme.getMediumFont());
        label.setHorizontalAlignment(JLabel.CENTER);
        return label;
    }
    
    private JButton makeButton(boolean up) {
        JButton button = new JButton();
        OrderMateTheme.setupTransparentButton(button);
        if(up) {
            button.setIcon(IconLoader.get("/zennerex/images/rightarrow.png"));
        } else {
            button.setIcon(IconLoader.get("/zennerex/images/leftarrow.png"));
        }
        button.setFont(OrderMateTheme.getMediumFont());
        button.addActionListener(this);
        return button;
    }

    /**
     * Matches the event source by identity and moves the calendar with Calendar.add, which pins
     * the day to the end of a shorter month: from the 31st, Month up lands on the 30th of a 30-day
     * month. updateDisplay runs for any source, so each click is clamped, shown and emitted.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if(source == dayDown) {
            calendar.add(Calendar.DATE, -1);
        } else if(source == dayUp) {
            calendar.add(Calendar.DATE, 1);
        } else if(source == weekDown) {
            calendar.add(Calendar.WEEK_OF_YEAR, -1);
        } else if(source == weekUp) {
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
        } else if(source == monthDown) {
            calendar.add(Calendar.MONTH, -1);
        } else if(source == monthUp) {
            calendar.add(Calendar.MONTH, 1);
        } else if(source == yearDown) {
            calendar.add(Calendar.YEAR, -1);
        } else if(source == yearUp) {
            calendar.add(Calendar.YEAR, 1);
        } else if(source == todayButton) {
            calendar.setTime(new Date());
        }
        updateDisplay();
    }

    private void updateDisplay() {
        clampDate();
        Date time = calendar.getTime();
        dateLabel.setText(format.format(time));
        updated.emit(time);
    }

    /**
     * Only later dates are pulled back, so forward steps stop at the current trading day's date.
     * Pressing Day up while on that date moves one day ahead and then snaps back. Earlier dates
     * pass unchanged.
     */
    private void clampDate() {
        TradingDay last = TradingDay.getCurrentTradingDay();
        if(calendar.getTime().after(last.getDate())) {
            calendar.setTime(last.getDate());
        }
    }
    
    /**
     * A null value is ignored and nothing is emitted. Any other value takes the same clamp, label
     * and signal path as a button press.
     */
    public void setSelectedDate(Date value) {
        if(value != null) {
            calendar.setTime(value);
            updateDisplay();
        }
    }
    
}
