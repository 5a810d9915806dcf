/*
 * Keyboard-and-mouse address editor for a customer, built from text fields and combo boxes that a
 * ZenneRexObjectEditor binds to Customer properties. setupComponents creates and binds each
 * component, attaches suggestion lists to the street name, street type, suburb and state combos,
 * registers the editable ones with the parent and lays them out on two rows. Picking a street
 * directory entry from the street name suggestions calls gotSelection, which fills the rest of the
 * address from that entry.
 */
package zennerex.gui.screens.customer.add.addressinfo;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GlazedLists;

import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import ordermate.database.delivery.StreetDirectoryReference;
import ordermate.database.sales.Customer;
import ordermate.database.sales.CustomerSearch;
import ordermate.gui.autosuggestor.DynamicSuggestionComboHandler;
import ordermate.gui.autosuggestor.StringSearcherSuggestor;
import ordermate.gui.autosuggestor.Suggestor;
import ordermate.internationalization.Internationalization;

import zennerex.KBFriendlyFormHelper;
import zennerex.gui.ZenneRexObjectEditor;
import zennerex.gui.screens.customer.add.CustomerInfoPanelKBFriendly;

public class AddressInfoPanelKBFriendly extends CustomerInfoPanelKBFriendly {

    private static final int DEF_COLS = 20;

    private JTextComponent houseNumberField;
    private JComboBox streetNameCombo;
    private JComboBox streetTypeCombo;
    private JComboBox suburbCombo;
    private JTextComponent postcodeField;
    private JComboBox stateCombo;
    private JLabel streetDirRef;

    public AddressInfoPanelKBFriendly() {
        super(Internationalization.getLiteralFor("ADDRESS"));
    }

    protected void setupComponents(ZenneRexObjectEditor ed) {
        // Each component is created by the editor against its Customer property, e.g. house number
        // as a text field of width 5.
        houseNumberField = ed.createTextField( Customer.Properties.HOUSE_NUMBER, 5 );

        Suggestor streetNameSuggestor = CustomerSearch.makeStreetNameSuggestor();
        streetNameCombo = ed.createComboBox( Customer.Properties.STREET_NAME, streetNameSuggestor.getSuggestions() );
        DynamicSuggestionComboHandler handler =
            new DynamicSuggestionComboHandler( streetNameSuggestor, streetNameCombo, false );
        // The connection is made by method name, so gotSelection must keep its name and single
        // Object parameter for street directory picks to reach it.
        handler.selectionMade.connect( this, "gotSelection" );

        EventList streetTypes = GlazedLists.eventList( CustomerSearch.makeStreetTypeList() );
        streetTypeCombo = ed.createComboBox( Customer.Properties.STREET_TYPE, streetTypes );
        // Street type and state autocomplete over the same EventList that backs the combo.
        ed.applyAutoComplete( streetTypeCombo, streetTypes, true);
        
        Suggestor suburbSuggestor =
                (Suggestor) new StringSearcherSuggestor( StreetDirectoryReference.Properties.SUBURB );
        suburbCombo = ed.createComboBox( Customer.Properties.SUBURB, suburbSuggestor.getSuggestions() );
        // The suburb handler is neither kept nor connected, so picking a suburb only sets the
        // combo's value.
        new DynamicSuggestionComboHandler( suburbSuggestor, suburbCombo, true );

        // An integer field, unlike the touch-screen panel, which allows letters in postcodes under
        // a GB locale.
        postcodeField = ed.createIntegerField( Customer.Properties.POSTCODE, 5 );

        EventList states = GlazedLists.eventListOf( CustomerSearch.getStates() );
        stateCombo = ed.createComboBox( Customer.Properties.STATE, states );
        ed.applyAutoComplete( stateCombo, states, true);

        // Bound for display but not registered below; in this class only gotSelection sets it.
        streetDirRef = ed.createLabel( Customer.Properties.STREET_DIR_REF );
        
        registerPropertyComponent( Customer.Properties.HOUSE_NUMBER, houseNumberField );
        registerPropertyComponent( Customer.Properties.STREET_NAME, streetNameCombo );
        registerPropertyComponent( Customer.Properties.STREET_TYPE, streetTypeCombo );
        registerPropertyComponent( Customer.Properties.SUBURB, suburbCombo );

        registerPropertyComponent( Customer.Properties.POSTCODE, postcodeField );
        registerPropertyComponent( Customer.Properties.STATE, stateCombo );


        // Try and jam a whole lot of stuff into the line here
        // Line 1: Number, Street, Streettype
        // Line 2: suburb, state, postcode, street ref
        add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("NUMBER"), null), new Rectangle(0, 0, 4, 1));
        // Cells are x, y, width, height: row 0 holds number and street, row 1 suburb, state,
        // postcode and reference.
        add(houseNumberField, new Rectangle(5, 0, 3, 1));

        add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("STREET"), null), new Rectangle(9, 0, 4, 1));
        add(streetNameCombo, new Rectangle(14, 0, 18, 1));
        add(streetTypeCombo, new Rectangle(33, 0, 6, 1));

        add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("SUBURB"), null), new Rectangle(0, 1, 4, 1));
        add(suburbCombo, new Rectangle(5, 1, 8, 1));

        add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("STATE"), null), new Rectangle(14, 1, 3, 1));
        add(stateCombo, new Rectangle(18, 1, 6, 1));

        add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("POSTCODE"), null), new Rectangle(25, 1, 3, 1));
        add(postcodeField, new Rectangle(29, 1, 3, 1));

        add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("STREET_REF"), null), new Rectangle(33, 1, 3, 1));
        add(streetDirRef, new Rectangle(37, 1, 3, 1));
    }

    /**
     * Ignores null and anything but a StreetDirectoryReference. The entry's abbreviated street
     * type is turned back into its full name to match the street type list. The state is not
     * filled from the entry, so focus moves to the state combo.
     */
    public void gotSelection( Object object ) {
        if( object == null ) {
            return;
        }
        if( object instanceof StreetDirectoryReference ) {
            StreetDirectoryReference ref = (StreetDirectoryReference) object;
            streetNameCombo.setSelectedItem( ref.getStreetName() );
            streetTypeCombo.setSelectedItem(CustomerSearch.convertStreetAbbreviationToName(ref.getStreetType()));
            streetDirRef.setText(ref.getDirectoryReference());
            suburbCombo.setSelectedItem(ref.getSuburb());
            postcodeField.setText(ref.getPostcode());
            stateCombo.requestFocusInWindow();
        }
    }

}
