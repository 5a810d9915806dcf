/*
 * Builds the keyboard-oriented Personal tab with a date picker for date of birth, a text field for
 * occupation, a suggesting combo for company and a gender combo. As in the keyboard Basic tab, the
 * supplied editor creates each component for a Customer property, and each one is registered with
 * the base panel under that property. Company suggestions come from a StringSearcherSuggestor over
 * the COMPANY property, and a DynamicSuggestionComboHandler connects that suggestor to the company
 * combo.
 */
package zennerex.gui.screens.customer.add.basicinfo;

import ca.odell.glazedlists.GlazedLists;

import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import ordermate.database.sales.Customer;
import ordermate.database.sales.Gender;
import ordermate.gui.autosuggestor.DynamicSuggestionComboHandler;
import ordermate.gui.autosuggestor.StringSearcherSuggestor;
import ordermate.gui.autosuggestor.Suggestor;
import ordermate.gui.model.NullableEventComboBoxModel;
import ordermate.internationalization.Internationalization;

import org.jdesktop.swingx.JXDatePicker;

import zennerex.KBFriendlyFormHelper;
import zennerex.gui.ZenneRexObjectEditor;
import zennerex.gui.screens.customer.add.CustomerInfoPanelKBFriendly;

public class PersonalInfoPanelKBFriendly extends CustomerInfoPanelKBFriendly {
	private JXDatePicker dobField;
	private JTextField occupationField;
	private JComboBox companyCombo;
	private JComboBox genderCombo;

	public PersonalInfoPanelKBFriendly() {
		super(Internationalization.getLiteralFor("PERSONAL"));
	}

	@Override
	protected void setupComponents(ZenneRexObjectEditor<Customer> editor) {
		dobField = editor.createDatePicker(Customer.Properties.DOB);
		occupationField = editor.createTextField(Customer.Properties.OCCUPATION, 20);

		Suggestor suggestor = (Suggestor) new StringSearcherSuggestor(Customer.Properties.COMPANY);
		companyCombo =  editor.createComboBox(Customer.Properties.COMPANY, suggestor.getSuggestions());

		// Wraps every Gender constant in an EventList for the combo model and passes "Unknown" to
		// NullableEventComboBoxModel as its extra label argument.
		NullableEventComboBoxModel model = new NullableEventComboBoxModel(GlazedLists.eventListOf(Gender.values()), "Unknown");
		genderCombo = editor.createComboBox(Customer.Properties.GENDER, model);

		new DynamicSuggestionComboHandler(suggestor, companyCombo, true);
		
		registerPropertyComponent(Customer.Properties.GENDER, genderCombo);
		registerPropertyComponent(Customer.Properties.DOB, dobField);
		registerPropertyComponent(Customer.Properties.OCCUPATION, occupationField);
		registerPropertyComponent(Customer.Properties.COMPANY, companyCombo);

		// Rectangles are x, y, width, height: date of birth and occupation share row 0, and
		// company and gender share row 1, with the fields aligned at columns 5 and 26.
		add( KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("DATE_OF_BIRTH"), null), new Rectangle(0, 0, 4, 1));
		add( dobField, new Rectangle(5, 0, 14, 1));

		add( KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("OCCUPATION"), null), new Rectangle(21, 0, 4, 1));
		add( occupationField, new Rectangle(26, 0, 12, 1) );

		add( KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("COMPANY"), null), new Rectangle(0, 1, 4, 1));
		add( companyCombo, new Rectangle(5, 1, 14, 1));

		add( KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("GENDER"), null), new Rectangle(21, 1, 4, 1));
		add( genderCombo, new Rectangle(26, 1, 12, 1));
	}
}
