/*
 * Shows a keypad for entering a stock count, with one toggle that turns stock counting on or off
 * and another that folds the current order's quantity into the shown number. setDisplayedData
 * loads the count, the on/off state and the order quantity. getStockCount returns null when
 * counting is off, and otherwise returns the keypad value net of the order quantity. The
 * updatesAllowed flag is shared by both toggle listeners and the keypad callback so that their own
 * edits to the keypad or toggles don't set off each other's logic.
 */
package zennerex.gui.screens.ordering.modifyitem.editstockcount;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.units.SalesQuantity;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.gui.keypad.IntModel;
import ordermate.gui.keypad.Keypad;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;

import zennerex.guikit.components.CustomCheckButton;

public class EditStockCountPanel extends JPanel {

    private Keypad keypad;
    private CustomCheckButton enableButton;
    private CustomCheckButton includeCurrentOrderedQuantityButton;
    private JPanel buttonPanel;
    private JLabel includeCurrentOrderLabel;
    /**
     * Replaced by every setDisplayedData call. It is used both when the include toggle changes the
     * keypad and when getStockCount undoes that.
     */
    SalesQuantity currentOrderedQuantity = SalesQuantity.ZERO; //Quantity in cart
    /**
     * Cleared while a listener edits the keypad or toggles. If that edit raises keypad.updated,
     * gotKeypadUpdated skips turning counting back on.
     */
    private boolean updatesAllowed = true;

    public EditStockCountPanel() {
        super(new GraphPaperLayout(new Dimension(10, 15)));
        JLabel amountLabel = new JLabel(Internationalization.getLiteralFor("COUNT") + ":");
        JLabel keypadLabel = new JLabel();
        keypad = new Keypad.KeypadBuilder().setOutputLabel(keypadLabel).build();
        keypad.setModel(new IntModel(4));
        keypad.setRenderer(Keypad.INT_RENDERER);
        keypad.setFirstPress(true);
        keypad.setOverwrite(true);
        JPanel keypadPanel = new JPanel();
        keypadPanel.setLayout(new GraphPaperLayout(new Dimension(10, 10)));
        keypadPanel.add(amountLabel, new Rectangle(1, 0, 2, 1));
        keypadPanel.add(keypadLabel, new Rectangle(3, 0, 5, 1));
        keypadPanel.add(keypad, new Rectangle(1, 1, 8, 9));
        add(keypadPanel, new Rectangle(3, 1, 5, 11));

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JLabel saveAll = new JLabel(Internationalization.getLiteralFor("STOCK_COUNT_ENABLED"));
        saveAll.setFont(OrderMateTheme.getMediumFont());
        buttonPanel.add(saveAll);

        enableButton = new CustomCheckButton(false);
        enableButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (updatesAllowed) {
                    updatesAllowed = false;
                    // Turning counting off blanks the keypad and unticks the include toggle, so
                    // getStockCount's null result carries no stale adjustment.
                    if (!enableButton.isSelected()) {
                        keypad.setValue("");
                        includeCurrentOrderedQuantityButton.setSelected(false);
                    }
                    enableCurrentOrderButton(enableButton.isSelected());
                    updatesAllowed = true;
                }
            }
        });
        enableButton.setName("enableStockCount");

        buttonPanel.add(enableButton);

        includeCurrentOrderedQuantityButton = new CustomCheckButton(false);

        includeCurrentOrderedQuantityButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (updatesAllowed) {
                    updatesAllowed = false;
                    // Example: with 3 in the order and 7 on the keypad, ticking shows 10 and
                    // unticking shows 10 − 3 = 7 again.
                    if (includeCurrentOrderedQuantityButton.isSelected()) {
                        keypad.setValue(currentOrderedQuantity.add(new SalesQuantity(keypad.getValueAsBigDecimal())) + "");
                    } else {
                        keypad.setValue(SalesQuantity.valueOf(keypad.getValueAsInt()).subtract(currentOrderedQuantity) + "");
                    }
                    updatesAllowed = true;
                }
            }
        });
        includeCurrentOrderLabel = new JLabel("<html><h3>" + Internationalization.getLiteralFor("INCLUDE_CURRENT_ORDERED_QUANTITY_QUESTIONMARK"));
        buttonPanel.add(includeCurrentOrderLabel);

        buttonPanel.add(includeCurrentOrderedQuantityButton);

        // A keypad edit made by the user turns counting on, as gotKeypadUpdated shows.
        keypad.updated.connect(this, "gotKeypadUpdated");
        add(buttonPanel, new Rectangle(3, 12, 5, 3));
        // The enable toggle starts unticked, so the include toggle starts greyed out until data is
        // loaded.
        enableCurrentOrderButton(enableButton.isSelected());
    }

    void gotKeypadUpdated() {
        if (updatesAllowed) {
            enableButton.setSelected(true);
            enableCurrentOrderButton(true);
        }
    }

    /**
     * With the include toggle ticked the order quantity is taken back off. A keypad value of 10
     * with 3 ordered yields 7, the same result as typing 7 with the toggle unticked.
     */
    public SalesQuantity getStockCount() {
        SalesQuantity count = SalesQuantity.valueOf(keypad.getValueAsInt());
        if (!enableButton.isSelected()) {
            return null;
        } else if (includeCurrentOrderedQuantityButton.isSelected()) {
            return count.subtract(currentOrderedQuantity);
        } else {
            return count;
        }
    }

    private void enableCurrentOrderButton(boolean enableIt) {
        if (enableIt) {
            includeCurrentOrderedQuantityButton.setEnabled(true);
            includeCurrentOrderLabel.setForeground(OrderMateTheme.getDefaultTextColor());
        } else {
            includeCurrentOrderedQuantityButton.setEnabled(false);
            includeCurrentOrderLabel.setForeground(Color.GRAY);
        }
    }

    public void setDisplayedData(SalesQuantity displayedCountValue, boolean disabled, SalesQuantity newCurrentOrderedQuantity) {
        currentOrderedQuantity = newCurrentOrderedQuantity;
        keypad.setValue(displayedCountValue + "");
        enableButton.setSelected(!disabled);
        keypad.setFirstPress(true);
        keypad.setOverwrite(true);
        includeCurrentOrderLabel.setText("<html><h3>" + Internationalization.getLiteralFor("INCLUDE_CURRENT_ORDERED_QUANTITY")
                + " (" + newCurrentOrderedQuantity + ")?</h3></html>");
        // Reset to unticked, so the keypad starts from the net value passed in and getStockCount
        // subtracts nothing.
        includeCurrentOrderedQuantityButton.setSelected(false);
        enableCurrentOrderButton(!disabled);
    }

    /**
     * EditStockCount hides these when it is started from a unit with no order.
     */
    public void setCurrentOrderedQuantityDisplay(boolean b) {
        includeCurrentOrderedQuantityButton.setVisible(b);
        includeCurrentOrderLabel.setVisible(b);
    }
}
