/*
 * Edits a customer's comment through one toggle button on a touch-screen panel. loadObject copies
 * the COMMENTS property into the button, saveObject writes the button's text back with tags
 * removed, and reset blanks it. Each override calls its superclass version, first when loading and
 * resetting and last when saving.
 */
package zennerex.gui.screens.customer.add.otherinfo;

import au.com.ordermate.gui.JHTMLToggleButton;
import au.com.ordermate.persistence.PropertiedObject;

import java.awt.Rectangle;

import javax.swing.JLabel;

import ordermate.database.sales.Customer;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.customer.add.CustomerInfoPanelTSFriendly;

public class AdditionalInfoPanel extends CustomerInfoPanelTSFriendly {

	private JHTMLToggleButton commentButton = new JHTMLToggleButton();
	private JLabel commentLabel;

	public AdditionalInfoPanel() {
		super(Internationalization.getLiteralFor("COMMENTS"));
		commentButton.setName("Comments");
		buttons.add(commentButton);
		commentLabel = new JLabel(Internationalization.getLiteralFor("COMMENTS"));
		commentButton.addActionListener(this);
		add(commentLabel, new Rectangle(2, 0, 4, 2));
		add(commentButton, new Rectangle(2, 2, 15, 10));
	}
	
	public void loadObject(Customer theObject) {
		super.loadObject(theObject);
		final PropertiedObject.Property property = Customer.Properties.COMMENTS;
		Object data = theObject.getPropertyValue(property); 
		// The text is copied only when the property's declared type can hold a String; otherwise
		// the button keeps whatever it showed before.
		if (property.getType().isAssignableFrom(String.class)) {
			if (data != null) {
				commentButton.setCleanText(String.valueOf(data));
			}
			else {
				commentButton.setCleanText(null);
			}
		}
	}

	public Customer saveObject(Customer theObject) {
		Object data = null;
		
			data = commentButton.getCleanText();
			// A null text skips the write, so the customer's existing comment stays as it was.
			if (data != null) {
				String str = (String) data;
				// strip any HTML markup before storing the comment
				data = str.replaceAll("\\<[^>]*>","");
				// The pattern removes each run from '<' to the next '>', so "<b>Hi</b> there" is
				// stored as "Hi there".
				PropertiedObject.PropsHelper.setPropertyValue(theObject, Customer.Properties.COMMENTS, data);
			}
		
		return super.saveObject(theObject);
	}

	public void reset() {
		super.reset();
		commentButton.setCleanText("");
	}

}
