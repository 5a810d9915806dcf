/*
 * Builds a detail pane showing a user's swipecard ID, proximity band ID and PIN, each in its own
 * titled section stacked from top to bottom. The setters update the labels created there. The
 * change PIN button only emits changePIN for a listener to act on.
 */
package zennerex.gui.screens.admin.useradmin.login;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class UserEditPanel
{
    /**
     * These labels exist only after createSetupDetailPane has run, so the setters need that call
     * first. A second build replaces the labels, and the setters then update only the newest pane.
     */
    private JLabel proximityLabel;
    private JLabel swipecardLabel;
    private JLabel pinLabel;
    public final Signal changePIN = Signals.createSignal();

    public UserEditPanel() {}



    public JPanel createSetupDetailPane() {
        JPanel detailPanel = new JPanel(new GraphPaperLayout(1,3));
        JPanel swipecardPanel = new JPanel(new GraphPaperLayout(new Dimension(10,4)));

        swipecardPanel.setBorder(new TitledBorder(Internationalization.getLiteralFor("SWIPECARD_ID")));

        // The card and band labels show the awaiting-scan text until a setter replaces it.
        swipecardLabel = new JLabel(Internationalization.getLiteralFor("AWAITING_SCAN"));
        swipecardLabel.setFont(OrderMateTheme.getLargeFont());

        // Each section is a 10 by 4 grid, with its label in row 1 spanning columns 3 through 8.
        swipecardPanel.add(swipecardLabel, new Rectangle(3,1,6,1));



        JPanel proximityPanel = new JPanel(new GraphPaperLayout(new Dimension(10,4)));
        proximityPanel.setBorder(new TitledBorder(Internationalization.getLiteralFor("PROXIMITY_BAND_ID")));
        proximityLabel = new JLabel(Internationalization.getLiteralFor("AWAITING_SCAN"));
        proximityLabel.setFont(OrderMateTheme.getLargeFont());

        proximityPanel.add(proximityLabel, new Rectangle(3,1,6,1));

        JPanel pinPanel = new JPanel(new GraphPaperLayout(new Dimension(10,4)));
        pinPanel.setBorder(new TitledBorder(Internationalization.getLiteralFor("PIN_NUMBER")));
        // The PIN label starts empty rather than showing the awaiting-scan text.
        pinLabel = new JLabel("");
        pinLabel.setFont(OrderMateTheme.getLargeFont());

        pinPanel.add(pinLabel, new Rectangle(3,1,6,1));

        JButton newPinButton = new JButton(Internationalization.getLiteralFor("CHANGE_PIN"));
        newPinButton.setIcon(IconLoader.get("/zennerex/images/key_small.png"));
        newPinButton.setHorizontalTextPosition(AbstractButton.CENTER);
        newPinButton.setVerticalTextPosition(AbstractButton.BOTTOM);
        newPinButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
                changePIN.emit();
            }
        });
        // The button spans columns 8 and 9 across rows 1 to 3.
        pinPanel.add(newPinButton, new Rectangle(8,1,2,3));

        detailPanel.add(swipecardPanel, new Rectangle(0,0,1,1));
        detailPanel.add(proximityPanel, new Rectangle(0,1,1,1));
        detailPanel.add(pinPanel, new Rectangle(0,2,1,1));
        return detailPanel;

    }

    public void setProximityBand(String data) {
        proximityLabel.setText(data);
    }

    public void setSwipeCard(String data) {
        swipecardLabel.setText(data);
    }

    public void setPinNumber(String data) {
        // Shows one asterisk per character instead of the PIN, so "1234" appears as "****". Null
        // or empty input blanks the label.
        if(data != null && !data.isEmpty()) {
            char[] disguisedPIN = new char[data.length()];
            for(int i = 0; i < disguisedPIN.length; i++) {
               disguisedPIN[i] = '*';
            }
            pinLabel.setText(new String(disguisedPIN));
        }
        else {
            pinLabel.setText("");
        }
    }
}
