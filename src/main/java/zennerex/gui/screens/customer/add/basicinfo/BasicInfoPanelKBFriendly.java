/*
 * Builds the keyboard-oriented Basic tab: a title combo with auto-complete over
 * CustomerSearch.TITLES, first and last name text fields, and a category combo over the active
 * categories from the persistence layer. The supplied editor creates each component for a Customer
 * property, and each one is then registered with the base panel under that same property. The
 * class itself only keeps the category combo on a real choice when saving or resetting.
 */
package zennerex.gui.screens.customer.add.basicinfo;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GlazedLists;

import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import ordermate.database.sales.Customer;
import ordermate.database.sales.CustomerCategory;
import ordermate.database.sales.CustomerSearch;
import ordermate.internationalization.Internationalization;

import zennerex.KBFriendlyFormHelper;
import zennerex.gui.ZenneRexObjectEditor;
import zennerex.gui.screens.customer.add.CustomerInfoPanelKBFriendly;

public class BasicInfoPanelKBFriendly extends CustomerInfoPanelKBFriendly {

	private JComboBox titleCombo;
	private JTextField firstField;
    private JTextField lastField;
    private JComboBox categoryCombo;
    
	public BasicInfoPanelKBFriendly() {
		super(Internationalization.getLiteralFor("BASIC"));
    }

	@Override
	protected void setupComponents(ZenneRexObjectEditor<Customer> editor) {

		// GlazedLists wraps the title array in an EventList, which serves both as the combo items
		// and as the auto-complete source.
		EventList<String> titles = GlazedLists.<String>eventListOf(CustomerSearch.TITLES);
		titleCombo = editor.createComboBox(Customer.Properties.TITLE, titles);
		editor.applyAutoComplete(titleCombo, titles, true);
		
		firstField = editor.createTextField(Customer.Properties.FIRST_NAME, 20);
		lastField  = editor.createTextField(Customer.Properties.LAST_NAME,  20);
		
		// Only categories that pass the active() query filter are offered, and the list is read
		// once, when the components are set up.
		EventList<CustomerCategory> categories = GlazedLists.eventList(
				PersistenceManager.getObjectList(CustomerCategory.class, Query.select(CustomerCategory.class).active(CustomerCategory.class).toString(), null)
		);
		
		categoryCombo = editor.createComboBox(Customer.Properties.CATEGORY, categories);
		editor.applyAutoComplete(categoryCombo, categories, true);
		
		registerPropertyComponent(Customer.Properties.TITLE, titleCombo);
		registerPropertyComponent(Customer.Properties.FIRST_NAME, firstField);
		registerPropertyComponent(Customer.Properties.LAST_NAME, lastField);
		registerPropertyComponent(Customer.Properties.CATEGORY, categoryCombo);
		
		// Rectangles are x, y, width, height: the title and name pairs share row 0, and the
		// category pair sits on row 1 with its combo at column 29, under the last-name field.
		add( KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("TITLE"), null), new Rectangle(0, 0, 4, 1));
		add( titleCombo, new Rectangle(5, 0, 3, 1));
		
		add( KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("FIRST_NAME"), null), new Rectangle(9, 0, 4, 1));
		add( firstField, new Rectangle(14, 0, 8, 1));
		
		add( KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("LAST_NAME"), null), new Rectangle(23, 0, 4, 1));
		add( lastField, new Rectangle(29, 0, 8, 1) );
		
		add( KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("CATEGORY"), null), new Rectangle(24, 1, 4, 1));
		add( categoryCombo, new Rectangle(29, 1, 4, 1));
	}
	
	@Override
	public Customer saveObject(Customer customer) {
		// With no selection but at least one category, index 0 is selected before the base save,
		// so a category is present whenever any exist; the count check keeps setSelectedIndex from
		// failing on an empty combo.
		if (categoryCombo.getSelectedIndex() < 0 && categoryCombo.getItemCount() > 0) {
			categoryCombo.setSelectedIndex(0);
		}
		
		return super.saveObject(customer);
	}
	@Override
	public void reset() {
		super.reset();
		// Selects the first category again after the base reset; the item-count guard covers an
		// empty category list.
		if (categoryCombo.getItemCount() > 0) {
			categoryCombo.setSelectedIndex(0);
		}
	}
}
