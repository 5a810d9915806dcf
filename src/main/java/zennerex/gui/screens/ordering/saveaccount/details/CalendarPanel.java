/*
 * Shows a month view above a nav bar that holds back, Today and forward buttons, and keeps the
 * selectedDate field and the nav bar's long-format date text in step with what the user picks.
 * Each handler that changes the selection first moves the month view, then copies its selection
 * into selectedDate, then calls updateDateTextField, so the text always formats the field rather
 * than the view. reset sets the field itself to now and clears flagged dates. getSelectedDate and
 * isToday read only the field.
 */
package zennerex.gui.screens.ordering.saveaccount.details;

import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import ordermate.gui.themes.OrderMateTheme;

import org.jdesktop.swingx.JXMonthView;

import zennerex.adminkit.ZenneRexAdminGuiUtils;
import zennerex.guikit.NavBar;

/**
 * 
 * Calendar panel which allows the date to be selected. Also provides date and month increment.
 */
public class CalendarPanel extends JPanel {
    /**
     * The actual month view object.
     */
    private JXMonthView monthView;
    /**
     * The date currently selected by the user.
     */
    private Date selectedDate;
    /**
     * Decrements the currently selected month by 1.
     */
    private JButton backButton;
    /**
     * Increments the currently selected month by 1.
     */
    private JButton forwardButton;
    /**
     * Moves to the current day.
     */
    private JButton todayButton;
    /**
     * Formats the date to a nice format.
     */
    private DateFormat dateFormat = DateTimeUtils.getLongFormat();

    /**
     * The navigation bar for the calendar.
     */
    private final NavBar calNav;

    public CalendarPanel() {
        super(new BorderLayout());

        // The field is set before the month view is built, so the first updateDateTextField at the
        // end of the constructor has a date to format.
        selectedDate = new Date();
        monthView = new JXMonthView(selectedDate);
        monthView.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A click on a day updates the field and the nav text; updateDateTextField reads
                // calNav, which is only assigned further down, so it must not run before then.
                selectedDate = monthView.getSelectionDate();
                updateDateTextField();
            }
        });

        backButton = constructButton(IconLoader.get("/zennerex/images/leftarrow.png"), null, "backButton", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(monthView.getSelectionDate());
                // Calendar.add clamps the day when the target month is shorter, so the last day of
                // a 31-day month steps back to day 30 of a 30-day month.
                cal.add(Calendar.MONTH, -1);
                // The first displayed day is set before the selection so the view scrolls to the
                // new month as well as selecting the day in it.
                monthView.setFirstDisplayedDay(cal.getTime());
                monthView.setSelectionDate(cal.getTime());
                selectedDate = monthView.getSelectionDate();
                updateDateTextField();
            }
        });

        forwardButton = constructButton(IconLoader.get("/zennerex/images/rightarrow.png"), null, "forwardButton", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(monthView.getSelectionDate());
                // Same clamping as the back button: day 31 moved forward into a 30-day month
                // becomes day 30.
                cal.add(Calendar.MONTH, 1);
                monthView.setFirstDisplayedDay(cal.getTime());
                monthView.setSelectionDate(cal.getTime());
                selectedDate = monthView.getSelectionDate();
                updateDateTextField();
            }
        });

        todayButton = constructButton(null, "Today", "todayButton", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Like the arrow buttons, this also copies the selection into selectedDate and
                // refreshes the nav text itself.
                Calendar cal = Calendar.getInstance();
                // Both the displayed month and the selection jump to the current moment, whatever
                // month was on show.
                monthView.setFirstDisplayedDay(cal.getTime());
                monthView.setSelectionDate(cal.getTime());
                selectedDate = monthView.getSelectionDate();
                updateDateTextField();
            }
        });

        calNav = new NavBar();
        calNav.addLeft(backButton);
        // Today is wrapped in its own BorderLayout panel so it stretches to fill the space the nav
        // bar gives it; a 20-pixel rigid gap then separates it from the forward arrow.
        calNav.addRight(createMaxButton(todayButton));
        calNav.addRight(Box.createRigidArea(new Dimension(20, 0)));
        calNav.addRight(forwardButton);
        
        ZenneRexAdminGuiUtils.getInstance().standardMonthViewSetup(monthView);
        monthView.setFont(OrderMateTheme.getLargeFont());

        add(monthView, BorderLayout.CENTER);
        add(calNav, BorderLayout.SOUTH);

        updateDateTextField();
    }

    private Component createMaxButton(JButton button) {
        JPanel panel=new JPanel(new BorderLayout());
        panel.add(button,BorderLayout.CENTER);
        return panel;
    }

    private void updateDateTextField() {
        // Formats the field, not the month view, so the field must be updated before this is
        // called.
        calNav.setText(dateFormat.format(selectedDate));
    }

    public void reset() {
        selectedDate = new Date();
        // Selects now in the month view and passes an empty array, which clears any flagged dates.
        setup(selectedDate, new Date[0]);
        updateDateTextField();
    }

    private void setup(Date startDate, Date[] flaggedDates) {
        monthView.setSelectionDate(startDate);

        // A null array is turned into an empty one before it reaches the month view.
        monthView.setFlaggedDates(flaggedDates == null ? new Date[0] : flaggedDates);
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    /**
     * Checks to see if the date that has been selected matches the current system date.
     * 
     * 
     * @return True if it is today's date, false otherwise.
     */
    public boolean isToday() {
        Calendar selCal = Calendar.getInstance();
        selCal.setTime(selectedDate);
        final Calendar cal = Calendar.getInstance();
        // Compares year and day of year and ignores the time of day, so day 45 of two different
        // years gives false while two times on the same day give true.
        return cal.get(Calendar.YEAR) == selCal.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == selCal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Icon and text may each be null; a null listener skips registration. Every button gets a
     * 5-pixel margin on all sides.
     */
    private JButton constructButton(ImageIcon icon, String text, String name, ActionListener listener) {
        JButton button = new JButton();

        button.setIcon(icon);
        button.setText(text);
        button.setName(name);
        button.setMargin(new Insets(5, 5, 5, 5));

        if (listener != null) {
            button.addActionListener(listener);
        }

        return button;
    }

    /**
     * Hands out the live month view itself.
     */
    public JXMonthView getJXMonthView() {
        return monthView;
    }

}
