/*
 * Panel for an address with no known delivery zone. It shows the address read-only, a combo box of
 * every delivery zone loaded when the panel is built, and Yes/No toggles for saving the address.
 * Callers set the address, then read the chosen zone and the save choice.
 */
package zennerex.gui.screens.ordering.saveaccount;

import au.com.ordermate.gui.GraphPaperLayout;

import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.swing.EventComboBoxModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import ordermate.database.delivery.DeliveryZone;
import ordermate.gui.themes.OrderMateTheme;

public class ZennerexZoneSelectionPanel extends JPanel {

    private JLabel infoLabel;
    private JLabel addressLabel;
    private JTextField addressText;
    private JLabel zoneLabel;
    private JComboBox zoneComboBox;
    private JLabel saveAddressLabel;
    private JToggleButton buttonSave;
    private JToggleButton buttonDontSave;
    private JPanel panel;
    private GridBagConstraints gc;

    public ZennerexZoneSelectionPanel() {
        initialize();
    }

    private void createComponents() {
        panel = new JPanel();
        infoLabel = new JLabel("This is a new address we have not seen before.", SwingConstants.CENTER);
        addressLabel = new JLabel("Delivery Address");
        addressText = new JTextField();
        zoneLabel = new JLabel("Delivery Zone");
        zoneComboBox = new JComboBox();
        saveAddressLabel = new JLabel("Save Address For Later ?");
        buttonSave = new JToggleButton("Yes");
        buttonDontSave = new JToggleButton("No");
    }

    private void initialize() {
        createComponents();

        infoLabel.setFont(OrderMateTheme.getMediumFont());
        addressLabel.setFont(OrderMateTheme.getMediumFont());
        addressText.setFont(OrderMateTheme.getMediumFont());
        zoneLabel.setFont(OrderMateTheme.getMediumFont());
        saveAddressLabel.setFont(OrderMateTheme.getMediumFont());
        buttonDontSave.setFont(OrderMateTheme.getMediumFont());
        buttonSave.setFont(OrderMateTheme.getMediumFont());

        Border border = BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1);
        panel.setBorder(border);

        // The group keeps at most one of Yes and No selected, so the save choice is a single flag.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(buttonSave);
        buttonGroup.add(buttonDontSave);
        add(buttonSave);
        add(buttonDontSave);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(1,2,5,0));
        buttonPanel.add(buttonSave);
        buttonPanel.add(buttonDontSave);

        // Yes is preselected, so isSaveOptionChosen returns true unless the user picks No.
        buttonSave.setSelected(true);

        // Three columns by four rows with 10-pixel gaps; each Rectangle below is column, row,
        // width and height in cells, so the info label spans the whole top row.
        panel.setLayout(new GraphPaperLayout(new Dimension(3, 4), 10, 10));

        panel.add(infoLabel, new Rectangle(0, 0, 3, 1));
        panel.add(addressLabel, new Rectangle(0, 1, 1, 1));
        panel.add(addressText, new Rectangle(1, 1, 2, 1));
        panel.add(zoneLabel, new Rectangle(0, 2, 1, 1));
        panel.add(zoneComboBox, new Rectangle(1, 2, 2, 1));
        panel.add(saveAddressLabel, new Rectangle(0, 3, 1, 1));
        panel.add(buttonPanel, new Rectangle(1, 3, 2, 1));

        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);

        addressText.setText("");
        // The field is disabled so the address can't be edited, and the white background and black
        // disabled text keep it readable.
        addressText.setEnabled(false);
        addressText.setBackground(Color.WHITE);
        addressText.setDisabledTextColor(Color.BLACK);
        addressText.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
        addressText.setPreferredSize(new Dimension(addressLabel.getPreferredSize().width, 25));
        // The zone list is read once here, so zones added later only appear in a newly built
        // panel.
        zoneComboBox.setModel(new EventComboBoxModel(GlazedLists.eventList(DeliveryZone.findAll())));

        setPreferredSize(new Dimension(650,250));
    }

    public void setAddress(String address){
        addressText.setText(address);
    }

    public boolean isSaveOptionChosen(){
        return buttonSave.isSelected();
    }

    /**
     * Returns whatever the combo model reports as selected; when nothing is selected the cast
     * gives null.
     */
    public DeliveryZone getSelectedDeliveryZone(){
        return (DeliveryZone) zoneComboBox.getModel().getSelectedItem();
    }
}
