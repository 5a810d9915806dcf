/*
 * Touch-screen address editor for a customer: each address field is a toggle button that becomes
 * the target of the shared on-screen keyboard when chosen, while street type and state are picked
 * from popup lists instead of typed. Each keystroke, autocomplete pick, popup pick or loaded
 * customer runs updateStreetRef. That method looks up the street directory entry for the current
 * street name, type and suburb, and shows its reference and delivery zone in two read-only labels.
 * Suggestions for street name and suburb merge customer field values with street directory names.
 * On save, the looked-up reference is copied onto the customer along with the button-bound fields.
 */
package zennerex.gui.screens.customer.add.addressinfo;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import ordermate.database.delivery.DeliveryZone;
import ordermate.database.delivery.Policy;
import ordermate.database.delivery.StreetDirectoryReference;
import ordermate.database.misc.BusinessInfo;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Customer;
import ordermate.database.sales.CustomerSearch;
import ordermate.gui.scroll.AbstractScrollPaneModel;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.customer.add.CustomerInfoPanelTSFriendly;
import zennerex.guikit.dialogs.OnePressPopupWindow;

public class AddressInfoPanel extends CustomerInfoPanelTSFriendly {

    /**
     * One toggle per editable address field; the constructor puts each in buttons and maps it to
     * its Customer property, and the button text holds the field's value.
     */
    private JToggleButton roomAptNo;
    private JToggleButton houseNumber;
    private JToggleButton streetName;
    private JToggleButton streetType;
    private JToggleButton suburb;
    private JToggleButton postCode;
    private JToggleButton state;
    /**
     * Read-only outputs of updateStreetRef rather than inputs; neither is mapped to a Customer
     * property, so streetDirRef reaches the customer only through saveObject and deliveryZone is
     * never saved.
     */
    private JLabel streetDirRef;
    private JLabel deliveryZone;


    private JLabel roomAptNoLabel;
    private JLabel houseNumberLabel;
    private JLabel streetNameLabel;
    private JLabel streetTypeLabel;
    private JLabel suburbLabel;
    private JLabel postCodeLabel;
    private JLabel stateLabel;
    private JLabel streetDirRefLabel;
    private JLabel deliveryZoneLabel;

    public AddressInfoPanel()
    {
        super(Internationalization.getLiteralFor("ADDRESS"));

        // A 16 by 20 grid in which each Rectangle below is x, y, width, height in cells: labels
        // take two rows and buttons the four rows under them, e.g. roomAptNo's label at (0,0,3,2)
        // sits over its button at (0,2,2,4).
        JPanel addressFieldPanel = new JPanel(new GraphPaperLayout( new Dimension( 16, 20 ) ));



        // Start laying out the panels
        houseNumber = new JToggleButton("");
        // The component name stays fixed while the button text changes to hold the typed value.
        houseNumber.setName( "houseNumber");
        buttons.add(houseNumber);
        // This mapping is what getPropertyForButton returns in doAutoSuggest, so it decides which
        // Customer property is searched for this field.
        addButtonProperty(Customer.Properties.HOUSE_NUMBER, houseNumber);
        houseNumberLabel = new JLabel(Internationalization.getLiteralFor("HOUSE_NUMBER"));

        roomAptNo = new JToggleButton("");
        roomAptNo.setName( "roomAptNo");
        buttons.add(roomAptNo);
        addButtonProperty(Customer.Properties.ROOM_APT_NUMBER, roomAptNo);
        roomAptNoLabel = new JLabel(Internationalization.getLiteralFor("ROOM_APT_NO"));


        streetName = new JToggleButton("");
        streetName.setName("streetName");
        buttons.add(streetName);
        addButtonProperty(Customer.Properties.STREET_NAME, streetName);
        streetNameLabel = new JLabel(Internationalization.getLiteralFor("STREET_NAME"));

        streetType = new JToggleButton("");
        streetType.setName("streetType");
        buttons.add(streetType);
        addButtonProperty(Customer.Properties.STREET_TYPE, streetType);
        streetTypeLabel = new JLabel(Internationalization.getLiteralFor("STREET_TYPE"));

        suburb = new JToggleButton("");
        suburb.setName("suburb");
        buttons.add(suburb);
        addButtonProperty(Customer.Properties.SUBURB, suburb);
        suburbLabel = new JLabel(Internationalization.getLiteralFor("SUBURB"));


        postCode = new JToggleButton("");
        postCode.setName("postCode");
        buttons.add(postCode);
        addButtonProperty(Customer.Properties.POSTCODE, postCode);
        postCodeLabel = new JLabel(Internationalization.getLiteralFor("POST_CODE"));

        state = new JToggleButton("");
        state.setName("state");
        buttons.add(state);
        addButtonProperty(Customer.Properties.STATE, state);
        stateLabel = new JLabel(Internationalization.getLiteralFor("STATE"));

        // Plain labels, not toggles, so they cannot be selected or typed into and get no action
        // listener below.
        streetDirRef = new JLabel("");
        streetDirRef.setName("streetDirRef");
        streetDirRefLabel = new JLabel(Internationalization.getLiteralFor("MELWAYS_REFERENCE"));

        deliveryZone = new JLabel("");
        deliveryZoneLabel = new JLabel(Internationalization.getLiteralFor("DELIVERY_ZONE"));

        // The zone pair is hidden rather than left out when delivery zones are off, so
        // updateStreetRef can still set its text and colour unconditionally.
        boolean useZones = SystemProperty.getInstance().isUseDeliveryZones();
        deliveryZone.setVisible(useZones);
        deliveryZoneLabel.setVisible(useZones);



        // The panel itself handles clicks on every toggle.
        roomAptNo.addActionListener(this);
        houseNumber.addActionListener(this);
        streetName.addActionListener(this);
        streetType.addActionListener(this);
        suburb.addActionListener(this);
        postCode.addActionListener(this);
        state.addActionListener(this);


        // Start adding to panels

        addressFieldPanel.add(roomAptNoLabel, new Rectangle(0,0,3,2));
        addressFieldPanel.add(roomAptNo, new Rectangle(0,2,2,4));
        addressFieldPanel.add(houseNumberLabel, new Rectangle(3,0,3,2));
        addressFieldPanel.add(houseNumber, new Rectangle(3,2,2,4));
        addressFieldPanel.add(streetNameLabel, new Rectangle(6,0,4,2));
        addressFieldPanel.add(streetName, new Rectangle(6,2,4,4));
        addressFieldPanel.add(streetTypeLabel, new Rectangle(11,0,4,2));
        addressFieldPanel.add(streetType, new Rectangle(11,2,4,4));
        addressFieldPanel.add(suburbLabel, new Rectangle(0,7,4,2));
        addressFieldPanel.add(suburb, new Rectangle(0,9,5,4));
        addressFieldPanel.add(stateLabel, new Rectangle(6,7,4,2));
        addressFieldPanel.add(state, new Rectangle(6,9,4,4));
        addressFieldPanel.add(postCodeLabel, new Rectangle(11,7,3,2));
        addressFieldPanel.add(postCode, new Rectangle(11,9,3,4));

        // Third band of the grid: the derived reference and zone sit below the inputs, from row 14
        // to 20.
        addressFieldPanel.add(streetDirRefLabel, new Rectangle(0,14,4,2));
        addressFieldPanel.add(streetDirRef, new Rectangle(0,16,4,4));

        addressFieldPanel.add(deliveryZoneLabel, new Rectangle(6,14,4,2));
        addressFieldPanel.add(deliveryZone, new Rectangle(6,16,4,4));


        add( addressFieldPanel, new Rectangle( 0, 0, 15, 20 ) );

        // Signals listeners once after construction, while every field is still empty.
        newInput.emit();
    }

    public void setSelectedButton( AbstractButton button )
    {
        // The parent runs first, and the field-specific popup or keyboard mode below is applied
        // after it.
        super.setSelectedButton(button);

        // Street type comes from a fixed list: start() returns the pressed button, and a null
        // result leaves the field unchanged.
        if( button == streetType )
        {

            // Bring up a menu
            OnePressPopupWindow streetPopup	 = new OnePressPopupWindow(""+Internationalization.getLiteralFor("SELECT_STREET_TYPE"),
                    AbstractScrollPaneModel.constructButtons( (String[]) CustomerSearch.makeStreetTypeList().toArray( new String[0] )), 2 , 4, true);

            JButton selectedButton = streetPopup.start();
            if( selectedButton != null )
            {
                // The choice is written to the button and then fed through keyboardUpdated like
                // typed text, which also refreshes the street reference; the required-field
                // highlighting is redrawn last.
                streetType.setText( selectedButton.getText() );
                keyboardUpdated( selectedButton.getText() );
                doRequiredFieldsVisualFeedback();
            }
        }


        // Same flow as street type, using the state list.
        if( button == state )
        {
            // Bring up a menu
            OnePressPopupWindow statePopup	 = new OnePressPopupWindow( Internationalization.getLiteralFor("SELECT_STATE"),
                    AbstractScrollPaneModel.constructButtons(CustomerSearch.getStates()), 2, 4, true);

            JButton selectedButton = statePopup.start();
            if( selectedButton != null ) 
            {
                state.setText( selectedButton.getText() );
                keyboardUpdated( selectedButton.getText() );
                doRequiredFieldsVisualFeedback();
            }
        }

        if( button == postCode )
        {
            // In a GB locale postcodes mix letters and digits, so the full keyboard is shown in
            // capitals; otherwise only digits are allowed. Shift is cleared in both cases.
            if( isActiveLocale( "GB" ) )
            {
                theKeyboard.enableNumbersOnly(false);
                theKeyboard.setCaps(true);
            }
            else
            {
                theKeyboard.enableNumbersOnly(true);
                theKeyboard.setCaps(false);
            }
            theKeyboard.setShift(false);
        }
        else
        {
            // Any other field gets the full keyboard back, so numbers-only mode does not carry
            // over after leaving postcode.
            theKeyboard.enableNumbersOnly( false );
        }
    }


    /**
     * Compares localeString with the country code of the active resource bundle's locale, e.g.
     * "GB" matches a locale whose country is GB; a missing bundle or locale gives false.
     */
    private boolean isActiveLocale( String localeString )
    {
        if( Internationalization.getActiveResourceBundleForState() != null &&
            Internationalization.getActiveResourceBundleForState().getLocale() != null )
        {
            return localeString.equals( Internationalization.getActiveResourceBundleForState().getLocale().getCountry() );
        }

        // Catch all.
        return false;
    }

    public String getHouseNumber()
    {
        return houseNumber.getText();
    }


    public String getStreetName()
    {
        return streetName.getText();
    }

    public String getSuburb()
    {
        return suburb.getText();
    }

    public String getPostcode()
    {
        return postCode.getText();
    }

    public String getState()
    {
        return state.getText();
    }

    public String getRef()
    {
        return streetDirRef.getText();
    }

    public String getStreetType()
    {
        return streetType.getText();
    }

    /**
     * Called for keyboard changes and for popup picks. Both branches call newInput, and
     * updateStreetRef follows either way, so the reference and zone track every edit.
     */
    public void keyboardUpdated(String value)
    {
        // If they are editing the StreetType or State, then we don't try to autocomplete
        if( streetType.isSelected() || state.isSelected() )
        {
            newInput();
        }
        else
        {
            super.keyboardUpdated(value);
            newInput();
        }
        updateStreetRef();
    }

    public void loadObject(Customer obj)
    {
        // The derived labels are refreshed after the parent fills the fields, so the reference and
        // zone match the loaded address.
        super.loadObject(obj);
        updateStreetRef();
    }

    public void reset()
    {
        super.reset();
        // Going through the override also switches the keyboard back to full mode; the state is
        // prefilled with the business default after the parent has cleared the fields.
        setSelectedButton(houseNumber);
        houseNumber.setSelected( true );
        state.setText( BusinessInfo.getInstance().getDefaultState() );
    }

    /**
     * All three of street name, type and suburb must be non-empty, otherwise both labels are
     * blanked. The type is converted to its abbreviation before the lookup, so a full name chosen
     * from the popup list is matched in abbreviated form.
     */
    private void updateStreetRef()
    {
        String theStreetName = getStreetName();
        String theStreetType = getStreetType();
        String theSuburb = getSuburb();
        if ( theStreetName !=null && !theStreetName.equals("") && theStreetType != null && !theStreetType.equals("") && theSuburb != null && !theSuburb.equals("") )
        {
            theStreetType = CustomerSearch.convertStreetTypeToAbbreviation(theStreetType);
            StreetDirectoryReference ref = StreetDirectoryReference.findStreetDir(theStreetName,theStreetType,theSuburb);
            if (ref!= null)
            {
                streetDirRef.setText(ref.getDirectoryReference());
            }
            else
            {
                streetDirRef.setText("");
            }
            // A matched entry with a zone shows the zone label in its policy's colour; no entry,
            // or an entry with no zone, shows the NO_ZONE text in the PREVENT policy's colour.
            if( ref != null && ref.getZone() != null )
            {
                DeliveryZone zone = ref.getZone();
                Policy policy = zone.getPolicy();
                deliveryZone.setForeground( policy.getColor() );
                deliveryZone.setText( zone.getLabel() );
            }
            else
            {
                deliveryZone.setForeground(Policy.PREVENT.getColor());
                deliveryZone.setText( Internationalization.getLiteralFor("NO_ZONE") );
            }
        }
        else
        {
            streetDirRef.setText("");
            deliveryZone.setText("");
        }
    }

    @Override
    public void gotAutoComplete(String text)
    {
        super.gotAutoComplete(text);
        // The lookup runs here as well, so a picked completion updates the reference and zone.
        updateStreetRef();
    }

    /**
     * For street name and suburb, suggestions combine a field search on the target's Customer
     * property with matching street directory names or suburbs. Empty input or any other field
     * falls back to the parent.
     */
    protected void doAutoSuggest(String inWord)
    {
        if (inWord != null && !inWord.equals("") && (streetName.equals(getTarget()) || suburb.equals(getTarget())))
        {
            List items = CustomerSearch.newFieldSearch(getPropertyForButton(getTarget()), inWord);
            boolean hasResults = false;
            List streetDirResults = null;
            if (streetName.equals(getTarget()))
            {
                streetDirResults = CustomerSearch.searchStreetNames(inWord);
                hasResults = streetDirResults.size() > 0;
            }
            else if (suburb.equals(getTarget()))
            {
                streetDirResults = CustomerSearch.searchSuburbNames(inWord);
                hasResults = streetDirResults.size() > 0;
            }

            if (hasResults && streetDirResults != null)
            {
                Iterator iterator = streetDirResults.iterator();
                while (iterator.hasNext())
                {
                    Object o = iterator.next();
                    // contains uses equals, so a value found by both searches is listed once; the
                    // merged list is sorted only when the directory returned something.
                    if (!items.contains(o))
                    {
                        items.add(o);
                    }
                }
                Collections.sort(items);
            }
            autoCompletePanel.setItems(items);
        }
        else
        {
            super.doAutoSuggest(inWord);
        }
    }
    

    public Customer saveObject(Customer theObject)
    {
        // The parent saves the button-bound fields; the directory reference has no property
        // mapping, so it is copied here. The same object is returned, including null.
        super.saveObject(theObject);

        if( theObject != null )
        {
            theObject.setStreetDirRef( streetDirRef.getText() );
        }

        return theObject;
    }

}
