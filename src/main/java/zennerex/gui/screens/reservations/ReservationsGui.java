/*
 * Shows the reservations for one chosen day: a date header with a Today button and up and down
 * buttons that move by a day, a week or a month, above a scrolling list of that day's
 * reservations. theCalendar holds the chosen day. The buttons move it, relabel the header and emit
 * dateUpdated, but the list itself is reloaded only when refreshData or resetData is called, which
 * Reservations does in response. Rows chosen in the list are passed on through item, and the
 * loaded list is kept for the patron total.
 */
package zennerex.gui.screens.reservations;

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
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ordermate.database.sales.reservation.Reservation;
import ordermate.database.sales.reservation.ReservationsHelper;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class ReservationsGui extends JPanel implements ActionListener {

    private ReservationsRenderer renderer;
    public final Signal item;
    public final Signal dateUpdated;
    private CustomScrollPane gui;
    private List<Reservation> reservationsForDay;
    private RendererScrollPaneModel<Reservation> reservationsModel;
    /**
     * Holds the time of day it was set at as well as the date; getDate hands out this instant.
     */
    private Calendar theCalendar;
    private JLabel dateLabel;
    private JButton today, prevDay, nextDay, prevWeek,
            nextWeek, prevMonth, nextMonth;
    private JLabel dayLabel, weekLabel, monthLabel;

    public ReservationsGui() {
        // Set layout and signals
        item = Signals.createSignal(Reservation.class, "selectedItem");
        dateUpdated = Signals.createSignal();
        setLayout(new GraphPaperLayout(new Dimension(20, 20)));

        // Create calendar
        theCalendar = new GregorianCalendar();
        theCalendar.setTimeInMillis(System.currentTimeMillis());

        // Create primary scroll pane
        renderer = new ReservationsRenderer();
        reservationsModel = new RendererScrollPaneModel<>(renderer, 1, 8);
        // The renderer's item signal fires with the chosen reservation, which gotItem re-emits.
        renderer.item.connect(this, "gotItem");
        gui = new CustomScrollPane(reservationsModel);
        gui.setBorder(new TitledBorder("Reservations:"));
        // Reservations replaces this empty-list message through setDefaultMessage on each refresh.
        gui.setEmptyMessage("Select 'Add Reservation' to make a reservation for this day");

        // Create date panel
        JPanel date = new JPanel();
        date.setLayout(new GraphPaperLayout(new Dimension(20, 4), 5, 0));
        date.setBorder(new TitledBorder("Date:"));

        dateLabel = new JLabel("");
        today = new JButton("Today");
        today.addActionListener(this);
        date.add(dateLabel, new Rectangle(1, 0, 8, 2));
        date.add(today, new Rectangle(1, 2, 6, 2));

        // Each down arrow steps back and each up arrow steps forward; up buttons sit in the top
        // half of their column and down buttons in the bottom half.
        prevDay = new JButton(IconLoader.get("/zennerex/images/downarrow.png"));
        prevDay.addActionListener(this);
        date.add(prevDay, new Rectangle(8, 2, 2, 2));
        dayLabel = new JLabel("<html><h2>Day</h2></html>");
        date.add(dayLabel, new Rectangle(10, 0, 2, 4));
        nextDay = new JButton(IconLoader.get("/zennerex/images/uparrow.png"));
        nextDay.addActionListener(this);
        date.add(nextDay, new Rectangle(8, 0, 2, 2));

        prevWeek = new JButton(IconLoader.get("/zennerex/images/downarrow.png"));
        prevWeek.addActionListener(this);
        date.add(prevWeek, new Rectangle(12, 2, 2, 2));
        weekLabel = new JLabel("<html><h2>Week</h2></html>");
        date.add(weekLabel, new Rectangle(14, 0, 2, 4));
        nextWeek = new JButton(IconLoader.get("/zennerex/images/uparrow.png"));
        nextWeek.addActionListener(this);
        date.add(nextWeek, new Rectangle(12, 0, 2, 2));

        prevMonth = new JButton(IconLoader.get("/zennerex/images/downarrow.png"));
        prevMonth.addActionListener(this);
        date.add(prevMonth, new Rectangle(16, 2, 2, 2));
        monthLabel = new JLabel("<html><h2>Month</h2></html>");
        date.add(monthLabel, new Rectangle(18, 0, 2, 4));
        nextMonth = new JButton(IconLoader.get("/zennerex/images/uparrow.png"));
        nextMonth.addActionListener(this);
        date.add(nextMonth, new Rectangle(16, 0, 2, 2));

        // Add panels
        add(gui, new Rectangle(0, 4, 20, 16));
        add(date, new Rectangle(0, 0, 20, 4));
        displayDate();
    }

    public void gotItem(Reservation reservation) {
        item.emit(reservation);
    }

    // ActionListener interface
    @Override
    public void actionPerformed(ActionEvent e) {
        // A click comes from exactly one button, so the day checks and the chain below never both
        // move the calendar.
        if (e.getSource() == prevDay) {
            // Move calendar by day
            theCalendar.add(Calendar.DATE, -1);
            displayDate();
        } else if (e.getSource() == nextDay) {
            theCalendar.add(Calendar.DATE, 1);
            displayDate();
        }

        if (e.getSource() == prevWeek) {
            // Move calendar by week
            theCalendar.add(Calendar.DATE, -7);
            displayDate();
        } else if (e.getSource() == nextWeek) {
            theCalendar.add(Calendar.DATE, 7);
            displayDate();
        } else if (e.getSource() == prevMonth) {
            // Move calendar by month
            theCalendar.add(Calendar.MONTH, -1);
            displayDate();
        } else if (e.getSource() == nextMonth) {
            theCalendar.add(Calendar.MONTH, 1);
            displayDate();
        } else if (e.getSource() == today) {
            theCalendar.setTimeInMillis(System.currentTimeMillis());
            displayDate();
        }
        // dateUpdated fires after every click, including Today; its listener must reload the list,
        // because this method only moves the date and relabels it.
        dateUpdated.emit();
    }

    private void displayDate() {
        // Only the header changes here; the list is untouched.
        dateLabel.setText(DateTimeUtils.getLongFormat().format(theCalendar.getTime()));
        dateLabel.setFont(OrderMateTheme.getLargeFont());
    }

    public Date getDate() {
        return theCalendar.getTime();
    }

    public void refreshData() {
        // Repopulate entries
        reservationsForDay = ReservationsHelper.getReservationsForDay(theCalendar.getTime(), false);
        reservationsModel.setObjects(reservationsForDay);
        displayDate();
    }

    public void resetData() {
        theCalendar.setTimeInMillis(System.currentTimeMillis());
        // Repopulate entries
        reservationsForDay = ReservationsHelper.getReservationsForDay(theCalendar.getTime(), false);
        reservationsModel.setObjects(reservationsForDay);
        displayDate();
    }

    public int getNumPatronsBooked() {
        // reservationsForDay is set only by refreshData or resetData, so one of them must run
        // before this. Two rows of 2 and 4 patrons give 6.
        Iterator it = reservationsForDay.iterator();
        int totalNumPatrons = 0;
        while (it.hasNext()) {
            totalNumPatrons += ((Reservation) it.next()).getNumPatrons().intValue();
        }
        return totalNumPatrons;
    }

    /**
     * Text the list shows when it has no rows.
     */
    public void setDefaultMessage(String message) {
        gui.setEmptyMessage(message);
    }
}
