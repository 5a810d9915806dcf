/*
 * Holds an ETA as an int and shows it in a spinner whose up and down signals are wired to moveUp
 * and moveDown. Each change, from the buttons or setCurrentETA, goes through refresh, which
 * rewrites the label and then emits changed.
 */
package zennerex.gui.screens.ordering.saveaccount.details;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.gui.DecoratorLocation;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class EtaPickerPanel extends JPanel {
    
    public final Signal<?, ?, ?, ?, ?> changed = Signals.createSignal();
    
    private int etaValue;
    private SpinnerLabelButton etaSpinner;
    private final int DEFAULT_INCREMENT_VALUE = 5;

    public EtaPickerPanel(int currentETAValue) {
        setName("EtaPickerPanel");
        setBorder(BorderFactory.createTitledBorder("Current ETA:"));
        // Must be set before the spinner is built, since its first label text comes from this
        // value.
        etaValue = currentETAValue;
        // Create ETA label.
        JLabel label = new JLabel("Current Default ETA:");
        label.setHorizontalAlignment(SwingConstants.CENTER);

        etaSpinner = new SpinnerLabelButton("currentEta", getCurrentETA(), DecoratorLocation.West);
        etaSpinner.up.connect(this, "moveUp");
        etaSpinner.down.connect(this, "moveDown");

        // Combine them all.
        setLayout(new GraphPaperLayout(new Dimension(6, 1)));

        // The 6-column grid leaves columns 0 and 5 empty, with the label in columns 1-2 and the
        // spinner in 3-4.
        add(label, new Rectangle(1, 0, 2, 1));
        add(etaSpinner, new Rectangle(3, 0, 2, 1));
    }

    public int getETA() {
        return etaValue;
    }

    private String getCurrentETA() {
        return Integer.toString(etaValue);
    }

    /**
     * No range check here, unlike moveDown, and listeners of changed are notified.
     */
    public void setCurrentETA(int newETA) {
        etaValue = newETA;
        refresh();
    }

    private void refresh() {
        etaSpinner.setLabelText(getCurrentETA());
        changed.emit();
    }

    public void moveUp() {
        etaValue += DEFAULT_INCREMENT_VALUE;
        refresh();
    }

    public void moveDown() {
        // Steps down by 5 but never below zero: 12 becomes 7, while 5 or 3 become 0 through the
        // else branch.
        if ((etaValue - DEFAULT_INCREMENT_VALUE) > 0) {
            etaValue -= DEFAULT_INCREMENT_VALUE;
        } else {
            etaValue = 0;
        }

        refresh();
    }
}
