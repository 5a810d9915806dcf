/*
 * Touch-screen form for searching customers: each search field is a JButton whose text holds the
 * field's value, and pressing it opens a dialog instead of taking typed input. setupComponents
 * creates the buttons, records each one against its Customer property in buttonPropertyMap, then
 * arranges them in a name-and-phone group above an address group. Presses on most buttons reach
 * actionPerformed, which opens a suggestion dialog; the street-name lookup can also fill street
 * type and suburb. The street type and state buttons have their own listener that offers a fixed
 * list of choices. Each accepted choice sets the button text and is announced through
 * emitPropertyChange, and getValue and setValue read and write that text by property.
 */
package zennerex.gui.screens.customer.search;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.PropertiedObject;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.delivery.StreetDirectoryReference;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Customer;
import ordermate.gui.autosuggestor.StreetDirectorySearcherSuggestor;
import ordermate.gui.autosuggestor.StringSearcherSuggestor;
import ordermate.gui.scroll.AbstractScrollPaneModel;
import ordermate.internationalization.Internationalization;

import zennerex.gui.dialogs.SuggestDialog;
import zennerex.guikit.dialogs.OnePressPopupWindow;

// VIEW (MVC): Customer Search : Left Panel
class CustomerSearchFieldPanelTSFriendly extends CustomerSearchFieldPanel implements ActionListener {
    /**
     * Twelve field buttons, each button's text being that field's current search value; cardButton
     * is always created but only placed on screen when loyalty is enabled.
     */
    private JButton firstNameButton, lastNameButton, phoneButton, emailButton, cardButton, roomNumButton,
            houseNumButton, streetNameButton, suburbButton, postcodeButton, streetTypeButton, stateButton;
    /**
     * Maps each field button to the Customer property it edits; setupButton and setupPopupButton
     * fill it, and getValue, setValue and the suggestion methods look buttons or properties up
     * through it.
     */
    private Map<AbstractButton, PropertiedObject.Property> buttonPropertyMap;

    public CustomerSearchFieldPanelTSFriendly() {
        super();
    }

    @Override
    protected void setupComponents() {
        // The map has to exist before initButtons runs, because every setup call in it puts an
        // entry here.
        buttonPropertyMap = new HashMap<AbstractButton, PropertiedObject.Property>();
        initButtons();

        JPanel namePanel = new JPanel();
        // Two columns by four rows; each Rectangle gives x, y, width and height in cells, so
        // full-width fields span both columns and half-width fields take one column each.
        namePanel.setLayout(new GraphPaperLayout(2, 4));
        namePanel.setBorder(BorderFactory.createTitledBorder(Internationalization
                .getLiteralFor("NAME_AND_PHONE")));
        namePanel.add(
                new FieldPanel(Internationalization
                        .getLiteralFor("FIRST_NAME")
                        + ": ", firstNameButton, FieldPanel.WIDTH_FULL),
                new Rectangle(
                0, 0, 2, 1));
        namePanel.add(new FieldPanel(Internationalization.getLiteralFor("LAST_NAME") + ": ", lastNameButton,
                FieldPanel.WIDTH_FULL), new Rectangle(0, 1, 2,
                1));
        namePanel.add(new FieldPanel(Internationalization.getLiteralFor("PHONE") + ": ", phoneButton,
                FieldPanel.WIDTH_HALF), new Rectangle(0,
                2, 1, 1));
        namePanel.add(new FieldPanel(Internationalization.getLiteralFor("EMAIL_ADDRESS") + ": ", emailButton,
                FieldPanel.WIDTH_HALF), new Rectangle(1,
                2, 1, 1));
        // When loyalty is off, the card button is still mapped and still cleared by reset, but it
        // is never shown.
        if (SystemProperty.getInstance().isLoyaltyEnabled()) {
            namePanel.add(new FieldPanel(Internationalization.getLiteralFor("CARD_ID") + ": ", cardButton,
                    FieldPanel.WIDTH_FULL), new Rectangle(
                    0, 3, 2, 1));
        }

        JPanel addressPanel = new JPanel();
        addressPanel.setLayout(new GraphPaperLayout(2, 4));
        addressPanel.setBorder(BorderFactory.createTitledBorder(Internationalization.getLiteralFor("ADDRESS")));
        // Two-word labels are wrapped in HTML with a BR so they break onto two lines within a
        // half-width field's label area.
        addressPanel.add(new FieldPanel("<HTML>"+Internationalization.getLiteralFor("HOUSE")+"<BR>"+
                Internationalization.getLiteralFor("NUMBER")+":</HTML> ",
                houseNumButton, FieldPanel.WIDTH_HALF), new Rectangle(0, 0, 1,
                1));
        addressPanel.add(
                new FieldPanel("<HTML>"+Internationalization.getLiteralFor("ROOM_APT")+"<BR>"+
                        Internationalization.getLiteralFor("NUMBER")+":</HTML> ", roomNumButton,
                        FieldPanel.WIDTH_HALF), new Rectangle(1, 0, 1, 1));
        addressPanel.add(
                new FieldPanel("<HTML>"+Internationalization.getLiteralFor("STREET")+"<BR>"+
                        Internationalization.getLiteralFor("NAME")+":</HTML> ", streetNameButton,
                        FieldPanel.WIDTH_HALF), new Rectangle(0, 1, 1, 1));
        addressPanel.add(new FieldPanel(
                "<HTML>"+Internationalization.getLiteralFor("STREET")+"<BR>"+
                        Internationalization.getLiteralFor("TYPE")+":</HTML> ", streetTypeButton,
                FieldPanel.WIDTH_HALF), new Rectangle(1, 1, 1, 1));
        addressPanel.add(new FieldPanel(Internationalization.getLiteralFor("SUBURB") + ": ", suburbButton,
                FieldPanel.WIDTH_FULL), new Rectangle(0, 2, 2, 1));
        addressPanel.add(new FieldPanel(
                "<HTML>"+Internationalization.getLiteralFor("POST")+"<BR>"+
                        Internationalization.getLiteralFor("CODE")+":</HTML> ", postcodeButton,
                FieldPanel.WIDTH_HALF), new Rectangle(0, 3, 1, 1));
        addressPanel.add(new FieldPanel(Internationalization.getLiteralFor("STATE") + ":", stateButton,
                FieldPanel.WIDTH_HALF), new Rectangle(1, 3, 1, 1));

        // One column by eight rows: the name panel fills rows 0 to 3 and the address panel fills
        // rows 4 to 7, so each gets half the height.
        setLayout(new GraphPaperLayout(new Dimension(1, 8)));
        add(namePanel, new Rectangle(0, 0, 1, 4));
        add(addressPanel, new Rectangle(0, 4, 1, 4));
    }

    private void initButtons() {
        firstNameButton = new JButton();
        setupButton(firstNameButton, Customer.Properties.FIRST_NAME, Internationalization
                .getLiteralFor("FIRST_NAME"));
        lastNameButton = new JButton();
        setupButton(lastNameButton, Customer.Properties.LAST_NAME, Internationalization
                .getLiteralFor("LAST_NAME"));
        phoneButton = new JButton();
        setupButton(phoneButton, Customer.Properties.PRIMARY_PHONE_NUMBER, Internationalization
                .getLiteralFor("PHONE_NUMBER"));
        emailButton = new JButton();
        setupButton(emailButton, Customer.Properties.E_MAIL, Internationalization
                .getLiteralFor("EMAIL_ADDRESS"));
        cardButton = new JButton();
        setupButton(cardButton, Customer.Properties.CARD_ID, Internationalization
                .getLiteralFor("CARD_ID"));
        roomNumButton = new JButton();
        setupButton(roomNumButton, Customer.Properties.ROOM_APT_NUMBER, Internationalization
                .getLiteralFor("ROOM_APT_NO"));
        houseNumButton = new JButton();
        setupButton(houseNumButton, Customer.Properties.HOUSE_NUMBER, Internationalization
                .getLiteralFor("HOUSE_NUMBER"));
        streetNameButton = new JButton();
        setupButton(streetNameButton, Customer.Properties.STREET_NAME, Internationalization
                .getLiteralFor("STREET_NAME"));
        streetTypeButton = new JButton();
        // Street type and state pick from fixed option lists, so these buttons use
        // setupPopupButton rather than the suggestion dialog.
        setupPopupButton(streetTypeButton, Customer.Properties.STREET_TYPE, Internationalization
                .getLiteralFor("STREET_TYPE"),
                ordermate.database.sales.CustomerSearch.makeStreetTypeList().toArray(new String[0]));
        suburbButton = new JButton();
        setupButton(suburbButton, Customer.Properties.SUBURB, Internationalization.getLiteralFor("SUBURB"));
        postcodeButton = new JButton();
        setupButton(postcodeButton, Customer.Properties.POSTCODE, Internationalization
                .getLiteralFor("POSTCODE"));
        stateButton = new JButton();
        setupPopupButton(stateButton, Customer.Properties.STATE, Internationalization
                .getLiteralFor("STATE"), ordermate.database.sales.CustomerSearch.getStates());
    }

    @Override
    public void reset() {
        // Clears the text of all twelve buttons, including the card button when it is hidden; no
        // property change is emitted here.
        firstNameButton.setText("");
        lastNameButton.setText("");
        phoneButton.setText("");
        emailButton.setText("");
        cardButton.setText("");
        roomNumButton.setText("");
        houseNumButton.setText("");
        streetNameButton.setText("");
        streetTypeButton.setText("");
        suburbButton.setText("");
        postcodeButton.setText("");
        stateButton.setText("");
    }

    @Override
    public Object getValue(PropertiedObject.Property property) {
        // Searches the map linearly for a button whose property is identical to the argument and
        // returns that button's text; returns null when no button on this panel edits the
        // property.
        for (AbstractButton button : buttonPropertyMap.keySet()) {
            if (buttonPropertyMap.get(button) == property) {
                return button.getText();
            }
        }
        return null;
    }

    @Override
    public void setValue(PropertiedObject.Property property, Object value) {
        for (AbstractButton button : buttonPropertyMap.keySet()) {
            if (buttonPropertyMap.get(button) == property) {
                // A null value stays null instead of becoming the string "null"; unlike the dialog
                // paths, setValue emits no property change.
                button.setText(value == null ? null : String.valueOf(value));
            }
        }
    }

    /**
     * The localized label becomes the button's name, which suggestString later uses as the dialog
     * prompt and title; the panel itself is the listener, so presses go to actionPerformed.
     */
    private void setupButton(JButton button, PropertiedObject.Property<String> property, String text) {
        button.setName(text);
        button.addActionListener(this);
        buttonPropertyMap.put(button, property);
    }

    private void setupPopupButton(final JButton button, final PropertiedObject.Property property, final String text,
                                  final String[] selectionOptions) {
        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // A new popup is built on each press, with one button for each option string.
                OnePressPopupWindow statePopup = new OnePressPopupWindow(Internationalization.getLiteralFor(
                        "SELECT")
                        + " " + text, AbstractScrollPaneModel.constructButtons(selectionOptions),
                        2, 4, true);
                final JButton selectedButton = statePopup.start();
                // A null result means the popup closed without a choice, so the field keeps its
                // old text and nothing is emitted.
                if (selectedButton != null) {
                    final String selectedText = selectedButton.getText();
                    button.setText(selectedText);
                    emitPropertyChange(property, selectedText);
                }
            }
        };
        button.addActionListener(listener);
        buttonPropertyMap.put(button, property);
    }

    private void suggestString(AbstractButton button) {
        // The suggester comes from constructSuggestor for this button's property and is restricted
        // to Customer records.
        final PropertiedObject.Property property = buttonPropertyMap.get(button);
        final StringSearcherSuggestor suggestor = constructSuggestor(property);

        suggestor.setActiveRestriction(Customer.class);
        boolean useNumericKeyPad = false;
        // A phone search also matches the secondary phone number, and the dialog shows a numeric
        // keypad.
        if (property.equals(Customer.Properties.PRIMARY_PHONE_NUMBER)) {
            suggestor.addEquivalentProperty(Customer.Properties.SECONDARY_PHONE_NUMBER);
            useNumericKeyPad = true;
        }
        final Object suggestion = SuggestDialog.getSuggestion(button.getName() + ":", button.getText(), button
                .getName(), suggestor, useNumericKeyPad, fullScreen);
        // "\0" is returned when the dialog is cancelled
        if (suggestion != "\0") {
            // The cast assumes the dialog returns a String for these searchers.
            button.setText((String) suggestion);
            emitPropertyChange(property, suggestion);
        }
    }

    private void suggestStreetName(AbstractButton button) {
        final PropertiedObject.Property property = buttonPropertyMap.get(button);
        // Searches the street directory by street name; the method reads and writes
        // streetNameButton directly, and actionPerformed only ever passes in that button.
        final StreetDirectorySearcherSuggestor<StreetDirectoryReference> streetSuggestor = new StreetDirectorySearcherSuggestor<StreetDirectoryReference>(
                StreetDirectoryReference.Properties.STREET_NAME, property);
        final Object selection = SuggestDialog.getSuggestion(Internationalization.getLiteralFor("STREET") + ":",
                streetNameButton.getText(), Internationalization.getLiteralFor("STREET"), streetSuggestor,
                false, fullScreen);
        if (selection != "\0") {
            // Choosing a directory entry fills street name, type and suburb and emits a change for
            // each of the three; free text fills only the street name.
            if (selection instanceof StreetDirectoryReference) {
                StreetDirectoryReference ref = (StreetDirectoryReference) selection;
                streetNameButton.setText(ref.getStreetName());
                streetTypeButton.setText(ref.getStreetType());
                suburbButton.setText(ref.getSuburb());
                emitPropertyChange(buttonPropertyMap.get(streetNameButton), streetNameButton.getText());
                emitPropertyChange(buttonPropertyMap.get(streetTypeButton), streetTypeButton.getText());
                emitPropertyChange(buttonPropertyMap.get(suburbButton), suburbButton.getText());
            } else {
                streetNameButton.setText(String.valueOf(selection));
                emitPropertyChange(buttonPropertyMap.get(streetNameButton), streetNameButton.getText());
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // The street-name button goes to the street-directory lookup, and every other button that
        // has this panel as its listener goes to suggestString; the popup buttons never arrive
        // here because they register only their own listener.
        if (source == streetNameButton && source instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) source;
            suggestStreetName(button);
        } else if (source instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) source;
            suggestString(button);
        }
    }

    /**
     * One row holding a right-aligned label followed by the field component, laid out on a grid of
     * column units.
     */
    private static class FieldPanel extends JPanel {
        public static final int WIDTH_HALF = 1;
        public static final int WIDTH_FULL = 2;

        public FieldPanel(String text, JComponent component, int widthFlag) {
            super();
            // Half width uses 10 units (label 4, component 6), and full width uses 20 units (label
            // 4, component 16); any unknown flag is treated as full width.
            switch (widthFlag) {
                case WIDTH_HALF:
                    setup(text, component, 10, 4, 6);
                    break;
                case WIDTH_FULL:
                default:
                    setup(text, component, 20, 4, 16);
                    break;
            }
        }

        private void setup(String text, JComponent component, int newTotalWidth, int newLabelWidth,
                           int newComponentWidth) {
            int labelWidth;
            int componentWidth;
            int totalWidth;
            // If the label and component do not fit in the total width, or either width is
            // negative, the 4/6/10 half-width split is used instead.
            if (newLabelWidth + newComponentWidth <= newTotalWidth && newLabelWidth >= 0
                    && newComponentWidth >= 0) {
                labelWidth = newLabelWidth;
                componentWidth = newComponentWidth;
                totalWidth = newTotalWidth;

            } else {
                labelWidth = 4;
                componentWidth = 6;
                totalWidth = 10;
            }
            JLabel textLabel = new JLabel(text);
            textLabel.setHorizontalAlignment(JLabel.RIGHT);
            int width = totalWidth;
            int height = 1;
            // Any spare units become a left margin before the label; both current splits leave
            // none, because 10−4−6 = 0 and 20−4−16 = 0.
            int margin = width - labelWidth - componentWidth;
            setLayout(new GraphPaperLayout(width, height));

            int x = 0;
            int y = 0;
            add(textLabel, new Rectangle(x + margin, y, labelWidth, height));
            add(component, new Rectangle(x + labelWidth + margin, y, componentWidth, height));
        }
    }
}
