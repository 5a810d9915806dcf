/*
 * Shows the current trading day's surcharge or discount and offers buttons to add, edit or remove
 * it. setupGui switches between two states. With no adjustment, only the setup button shows.
 * Otherwise the edit and remove buttons show, with text built from the adjustment's direction and
 * label. Button clicks arrive in actionPerformed and become signals, and the edit and remove
 * signals carry the adjustment last given to setupGui. The two got* methods forward values from
 * elsewhere onto those same signals.
 */
package zennerex.gui.screens.admin.surchargesdiscounts;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class SurchargesDiscountGui extends JPanel implements ActionListener {
    //region Signals
    public final Signal<Displayable, ?, ?, ?, ?> deletePressed = Signals.createSignal(Displayable.class, "theDiscountSurcharge");
    public final Signal<Displayable, ?, ?, ?, ?> editPriceAdjustment = Signals.createSignal(Displayable.class, "theDiscountSurcharge");
    public final Signal addSurcharge = Signals.createSignal();
    //endregion

    //region Members
    private JLabel informationLabel;
    private JButton setupButton;
    private JButton maintainButton;
    private JButton removeButton;
    /**
     * Set on each setupGui call; the maintain and remove buttons become visible only when it is
     * non-null.
     */
    private InventoryPriceAdjustment currentAdjustmet;
    //endregion

    public SurchargesDiscountGui() {
        // A 20 by 20 grid; each Rectangle below gives x, y, width and height in grid cells.
        setLayout(new GraphPaperLayout(new Dimension(20, 20)));
        informationLabel = new JLabel();
        informationLabel.setFont(OrderMateTheme.getLargeFont());
        informationLabel.setHorizontalAlignment(JLabel.CENTER);
        // The label spans the full width, rows 4 to 7.
        add(informationLabel, new Rectangle(0, 4, 20, 4));

        setupButton = new JButton();
        // The setup and maintain buttons share the same block (columns 5 to 14, rows 8 to 11), and
        // setupGui never shows both at once.
        add(setupButton, new Rectangle(5, 8, 10, 4));
        setupButton.setText(Internationalization.getLiteralFor("CLICK_TO_SET_SURCHARGE_OR_DISCOUNT"));
        setupButton.setFont(OrderMateTheme.getMediumFont());
        setupButton.setIcon(IconLoader.get("/zennerex/images/new.png"));
        setupButton.addActionListener(this);
        // All three buttons start hidden, so only the empty label shows until setupGui is called.
        setupButton.setVisible(false);

        maintainButton = new JButton();
        add(maintainButton, new Rectangle(5, 8, 10, 4));
        maintainButton.setFont(OrderMateTheme.getMediumFont());
        maintainButton.setIcon(IconLoader.get("/zennerex/images/edit.png"));
        maintainButton.addActionListener(this);
        maintainButton.setVisible(false);

        removeButton = new JButton();
        // The remove button sits below at rows 13 to 16, leaving row 12 as a gap.
        add(removeButton, new Rectangle(5, 13, 10, 4));
        removeButton.setFont(OrderMateTheme.getMediumFont());
        removeButton.setIcon(IconLoader.get("/zennerex/guikit/images/cancel.png"));
        removeButton.addActionListener(this);
        removeButton.setVisible(false);
    }

    /**
     * Shows either the setup button or the edit and remove buttons for the given adjustment.
     * @param theAdjustment
     */
    public void setupGui(InventoryPriceAdjustment theAdjustment) {
        currentAdjustmet = theAdjustment;

        if (theAdjustment == null) {
            informationLabel.setText(Internationalization.getLiteralFor("THERE_ARE_NO_SURCHARGES_OR_DISCOUNTS_TODAY"));
            setupButton.setVisible(true);
            maintainButton.setVisible(false);
            removeButton.setVisible(false);
        } else {
            // The text is the THERE_IS_A literal, a space, the direction, a space, the TODAY
            // literal, a colon and then the label. The button texts below join their literal and
            // the same direction in the same way.
            informationLabel.setText(Internationalization.getLiteralFor("THERE_IS_A") + " " + theAdjustment.getDirection() + " " + Internationalization.getLiteralFor("TODAY") + ": " + theAdjustment.getLabel());
            maintainButton.setText(Internationalization.getLiteralFor("CLICK_TO_EDIT") + " " + theAdjustment.getDirection());
            removeButton.setText(Internationalization.getLiteralFor("CLICK_TO_REMOVE") + " " + theAdjustment.getDirection());
            setupButton.setVisible(false);
            maintainButton.setVisible(true);
            removeButton.setVisible(true);
        }
    }

    /**
     * got the surcharge that was deleted
     * @param deleted
     */
    public void gotSurchargeDeleted(Displayable deleted) {
        deletePressed.emit(deleted);
    }

    /**
     * got the surcharge that was pressed
     * @param pressed
     */
    public void gotSurchargePressed(Displayable pressed) {
        editPriceAdjustment.emit(pressed);
    }

    public void actionPerformed(ActionEvent e) {
        // The source is matched by identity against the three buttons, and any other source is
        // ignored. Maintain and remove are visible only after setupGui received a non-null
        // adjustment, so clicking them sends that adjustment.
        if (e.getSource() == setupButton) {
            addSurcharge.emit();
        } else if (e.getSource() == maintainButton) {
            editPriceAdjustment.emit(currentAdjustmet);
        } else if (e.getSource() == removeButton) {
            deletePressed.emit(currentAdjustmet);
        }
    }
}
