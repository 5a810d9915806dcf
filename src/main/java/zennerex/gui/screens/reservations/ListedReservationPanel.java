/*
 * Displays one reservation as a single clickable row: customer name, an optional external
 * reference, twelve-hour time, section and tables, patron count and wrapped comments. When the
 * mouse is pressed and then released over the row, it emits itemPressed with that reservation. The
 * constructor picks one of two column layouts once, depending on whether cloud reservations are
 * configured. setReservation fills or hides every child. The mouse handlers share the pressed and
 * inComponent flags so the pressed colour shows only while the button is held over the row, as a
 * button would.
 */
package zennerex.gui.screens.reservations;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.StringUtils;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import ordermate.database.sales.TableAccount;
import ordermate.database.sales.reservation.Reservation;
import ordermate.integration.ReservationIntegrationUtils;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class ListedReservationPanel extends JPanel implements MouseListener {
    public final Signal<Reservation, ?, ?, ?, ?> itemPressed = Signals.createSignal(Reservation.class, "reservation");
    /**
     * References longer than 20 characters are cut to their first 5 characters, then "...", then
     * their last 15, so a 30-character reference shows as 23 characters after "Ref: ".
     */
    private static final int EXT_ID_BREAK = 20;
    private JLabel name, id, time, section, patrons;
    private JTextArea comments;
    private Reservation currentReservation;
    /**
     * pressed is set only when a press lands on a row holding a reservation, and cleared on every
     * release; inComponent follows the pointer, and both must be true for a release to emit.
     */
    private boolean pressed, inComponent;

    public ListedReservationPanel() {
        setBackground(null);
        // In both layouts the last child ends at the 50th unit: comments start at 34 with width 16
        // here, and at 29 with width 21 below.
        setLayout(new GraphPaperLayout(50, 1));
        addMouseListener(this);

        if (ReservationIntegrationUtils.isCloudReservationsConfigured()) {
            // show ext id
            add(name = makeLabel(), new Rectangle(0, 0, 9, 1));
            add(id = makeLabel(), new Rectangle(9, 0, 13, 1));
            add(time = makeLabel(), new Rectangle(22, 0, 3, 1));
            add(section = makeLabel(), new Rectangle(25, 0, 5, 1));
            add(patrons = makeLabel(), new Rectangle(31, 0, 3, 1));
            add(comments = makeTextArea(), new Rectangle(34, 0, 16, 1));
        } else {
            // normal
            add(name = makeLabel(), new Rectangle(0, 0, 9, 1));
            // The reference label is built but not added in this layout, so setReservation can set
            // its text unconditionally while it stays off screen.
            id = makeLabel();
            add(time = makeLabel(), new Rectangle(9, 0, 4, 1));
            add(section = makeLabel(), new Rectangle(14, 0, 7, 1));
            add(patrons = makeLabel(), new Rectangle(21, 0, 6, 1));
            add(comments = makeTextArea(), new Rectangle(29, 0, 21, 1));
        }
    }

    private JTextArea makeTextArea() {
        // A read-only, unfocusable, transparent text area in the label font stands in for a label,
        // so long comments wrap by word inside their cell.
        JTextArea textArea = new JTextArea(4, 50);
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        textArea.setOpaque(false);
        textArea.setEditable(false);
        textArea.setFocusable(false);
        textArea.setName("comments-text");
        textArea.setBackground(UIManager.getColor("Label.background"));
        textArea.setFont(UIManager.getFont("Label.font"));
        textArea.setBorder(new EmptyBorder(4, 4, 4, 4));
        return textArea;
    }

    private JLabel makeLabel() {
        JLabel label = new JLabel();
        label.setBorder(new EmptyBorder(4, 4, 4, 4));
        label.setOpaque(false);
        return label;
    }

    Reservation getReservation() {
        return currentReservation;
    }

    void setReservation(Reservation reservation) {
        currentReservation = reservation;
        // A null reservation hides every child and clears the background, leaving an empty row.
        final boolean NN = currentReservation != null;
        setBackground(NN ? currentReservation.getBackgroundColor() : null);
        name.setVisible(NN);
        id.setVisible(NN);
        time.setVisible(NN);
        section.setVisible(NN);
        patrons.setVisible(NN);
        comments.setVisible(NN);
        if (NN) {
            name.setText(currentReservation.getCustomerName());
            id.setText(getExtIdLabel());
            time.setText(DateTimeUtils.convertToTwelveHourTime(currentReservation.getTime()));
            // Section text prefers the reservation's own table list, then the table of its
            // TableAccount, or "UNALLOCATED" when that account has no table, and falls back to the
            // bare section label.
            if (!StringUtils.isEmpty(currentReservation.getTables())) {
                section.setText(currentReservation.getSectionLabel() + " "
                        + currentReservation.getTables());
            } else if (currentReservation.getTableAccount() != null
                    && currentReservation.getTableAccount() instanceof TableAccount) {
                TableAccount tac = (TableAccount) currentReservation.getTableAccount();
                if (tac.getTable() != null) {
                    section.setText(currentReservation.getSectionLabel() + " " + tac.getTable().getLabel());
                } else {
                    section.setText(currentReservation.getSectionLabel() + " UNALLOCATED");
                }
            } else {
                section.setText(currentReservation.getSectionLabel());
            }
            patrons.setText(currentReservation.getNumPatrons() + " people");
            comments.setText("" + currentReservation.getCommentsSafe());
        }
    }

    /**
     * Example: a 25-character reference running A to Y gives "Ref: ABCDE...KLMNOPQRSTUVWXY"; a
     * reference of exactly 20 characters is shown whole, and a null one gives "Ref: None".
     */
    private String getExtIdLabel() {
        String extId = currentReservation.getExternalId();
        if (extId == null) {
            return "Ref: None";
        }
        StringBuilder SB = new StringBuilder("Ref: ");
        if (extId.length() > EXT_ID_BREAK) {
            SB.append(extId.substring(0, 5));
            SB.append("...");
            SB.append(extId.substring(extId.length() - (EXT_ID_BREAK - 5)));
        } else {
            SB.append(extId);
        }
        return SB.toString();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // Coming back over the row while the button is still held restores the pressed colour.
        if (pressed && !inComponent) {
            setBackground(currentReservation.getPressedColor());
        }
        inComponent = true;
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Leaving while the button is held restores the normal colour, showing that a release out
        // here will not count.
        if (pressed && inComponent) {
            setBackground(currentReservation.getBackgroundColor());
        }
        inComponent = false;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (currentReservation == null) {
            return;
        }
        setBackground(currentReservation.getPressedColor());
        pressed = true;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // pressed is cleared on every release, inside or not, so a later release without a fresh
        // press never emits.
        if (pressed && inComponent && currentReservation != null) {
            setBackground(currentReservation.getBackgroundColor());
            itemPressed.emit(currentReservation);
        }
        pressed = false;
    }
}
