/*
 * Keyboard-oriented comment editor. setupComponents builds one text field for the COMMENTS
 * property through the editor and registers it, loadObject fills that field from the customer with
 * null shown as empty, and saveObject only delegates to the superclass.
 */
package zennerex.gui.screens.customer.add.otherinfo;

import java.awt.Rectangle;

import javax.swing.JTextField;

import ordermate.database.sales.Customer;
import ordermate.internationalization.Internationalization;

import zennerex.KBFriendlyFormHelper;
import zennerex.gui.ZenneRexObjectEditor;
import zennerex.gui.screens.customer.add.CustomerInfoPanelKBFriendly;

public class AdditionalInfoPanelKBFriendly extends CustomerInfoPanelKBFriendly {

	private JTextField commentField;

	public AdditionalInfoPanelKBFriendly() {
		super(Internationalization.getLiteralFor("COMMENTS"));
	}
	
    @Override
    protected void setupComponents(ZenneRexObjectEditor<Customer> editor) {
		commentField = editor.createTextField(Customer.Properties.COMMENTS, 40);
		registerPropertyComponent(Customer.Properties.COMMENTS, commentField);
		
		add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("COMMENTS"), null), new Rectangle(2, 0, 4, 2));
		add(commentField, new Rectangle(2, 2, 15, 10));
    }
	
	public void loadObject(Customer theObject) {
		super.loadObject(theObject);
		// The cast assumes COMMENTS holds a String; any other stored type throws
		// ClassCastException here.
		String comments = (String) theObject.getPropertyValue(Customer.Properties.COMMENTS);
		if (comments == null) {
		    comments = "";
		}
		// The stored text is shown as plain text.
		commentField.setText(comments);
	}

	public Customer saveObject(Customer theObject) {
		// Nothing is read from commentField in this method, so any write-back of the comment is
		// left to the superclass.
		return super.saveObject(theObject);
	}

}
