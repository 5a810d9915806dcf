/*
 * Nav bar for the weight popup. It puts cancel and a manual-entry button on the left, OK on the
 * right, and a centre label that setStatus turns into a coloured scales status message. The
 * manual-entry button fires this bar's manualEntry signal, which SelectWeight connects to its
 * manual path. SelectWeight also enables or disables that button and OK as readings arrive.
 */
package zennerex.gui.screens.ordering.additems.selectWeight;

import au.com.ordermate.util.image.IconLoader;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JLabel;

import ordermate.database.hardware.physical.scales.ScalesStatus;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

class SelectWeightNavBar extends NavBar
{
    Signal manualEntry = Signals.createSignal();
    private JButton manuallyEnterWeightButton;

    public SelectWeightNavBar()
    {
        setupComponents();
    }

    private void setupComponents()
    {
        // constructButton is given the manualEntry signal and its name, so a press emits
        // manualEntry.
        manuallyEnterWeightButton = constructButton(IconLoader.get("/zennerex/images/kcalc.png"),
                                                    Internationalization.getLiteralFor("MAUNAL_ENTRY"), "manualEntry", manualEntry);
        addLeft(getCancelButton());
        addLeft(manuallyEnterWeightButton);

        addRight(getOkButton());

        setText(Internationalization.getLiteralFor("GETTING_WEIGHT_FROM_SCALES"));
    }

    void enableManualEntryButton(boolean value)
    {
        manuallyEnterWeightButton.setEnabled(value);
    }

    /**
     * Maps each status to a localized message and colour: OK green, Zero default colour, Unstable
     * grey, Unreachable orange, Unlevel yellow, and every other status red. status must not be
     * null, since equals is called on it.
     */
    void setStatus(ScalesStatus status)
    {
        JLabel statusLabel = getCentreLabel();

        if( status.equals(ScalesStatus.OK) )
        {
            statusLabel.setText(Internationalization.getLiteralFor("WEIGHT_DETERMINED"));
            statusLabel.setForeground(Color.GREEN);
        }
        else if( status.equals(ScalesStatus.Zero) )
        {
            statusLabel.setText(Internationalization.getLiteralFor("PLEASE_PLACE_THE_ITEM_ON_THE_SCALES"));
            // A null foreground makes the label inherit its parent's colour, undoing any colour
            // set by an earlier status.
            statusLabel.setForeground(null);
        }
        else if( status.equals(ScalesStatus.Unstable) )
        {
            statusLabel.setText(Internationalization.getLiteralFor("GETTING_WEIGHT_VALUE"));
            statusLabel.setForeground(Color.GRAY);
        }
        else if( status.equals(ScalesStatus.Unreachable) )
        {
            statusLabel.setText(Internationalization.getLiteralFor("SCALES_ARE_UNREACHABLE"));
            statusLabel.setForeground(Color.ORANGE);
        }
        else if( status.equals(ScalesStatus.Unlevel) )
        {
            statusLabel.setText(Internationalization.getLiteralFor("SCALES_ARE_UNLEVEL"));
            statusLabel.setForeground(Color.YELLOW);
        }
        else
        {
            statusLabel.setForeground(Color.RED);
            // Among the red statuses, Minus and Overload get their own messages, and any other
            // status shows the general error text.
            if( status.equals(ScalesStatus.Minus) )
            {
                statusLabel.setText(Internationalization.getLiteralFor("NEGATIVE_VALUE_ON_SCALES"));
            }
            else if( status.equals(ScalesStatus.Overload) )
            {
                statusLabel.setText(Internationalization.getLiteralFor("SCALES_ARE_OVERLOADED"));
            }
            else
            {
                statusLabel.setText(Internationalization.getLiteralFor("GENERAL_SCALES_ERROR_SEE_LOGS"));
            }
        }

        // Validating and repainting makes the new text and colour appear at once.
        statusLabel.validate();
        statusLabel.repaint();
    }
}
