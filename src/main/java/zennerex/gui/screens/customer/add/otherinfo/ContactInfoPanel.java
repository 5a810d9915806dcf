/*
 * Touch-screen contact panel. Three toggle buttons hold the primary phone, secondary phone and
 * email text, and two check buttons hold the marketing and debtor-invoice flags; each is bound to
 * a customer property through addButtonProperty and placed by a Rectangle. Only the three text
 * buttons send action events to this panel. setSelectedButton switches the shared on-screen
 * keyboard into numbers-only mode while either phone button is active, and reset clears the
 * phones, selects the primary phone and turns marketing on.
 */
package zennerex.gui.screens.customer.add.otherinfo;

import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

import ordermate.database.sales.Customer;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.customer.add.CustomerInfoPanelTSFriendly;
import zennerex.guikit.components.CustomCheckButton;

public class ContactInfoPanel extends CustomerInfoPanelTSFriendly {

	private JToggleButton phonePrimary = new JToggleButton();
	private JToggleButton phoneSecondary;
	private JToggleButton emailAddress;
	private JToggleButton receiveMarketing;
    private JToggleButton receiveDebtorInvoiceToggle;
	
	private JLabel phonePrimaryLabel;
	private JLabel phoneSecondaryLabel;
	private JLabel emailAddressLabel;
	private JLabel receiveMarketingLabel;
	private JLabel receiveDebtorInvoiceLabel;
	
	public ContactInfoPanel() {
		super(Internationalization.getLiteralFor("CONTACT"));

		phonePrimary.setName("phonePrimary");
		buttons.add(phonePrimary);
		addButtonProperty(Customer.Properties.PRIMARY_PHONE_NUMBER, phonePrimary);
		phonePrimaryLabel = new JLabel(Internationalization.getLiteralFor("PRIMARY_PHONE_NUMBER"));
		
		phoneSecondary = new JToggleButton();
		phoneSecondary.setName("phoneSecondary");
		buttons.add(phoneSecondary);
		addButtonProperty(Customer.Properties.SECONDARY_PHONE_NUMBER, phoneSecondary);
		phoneSecondaryLabel = new JLabel(Internationalization.getLiteralFor("SECONDARY_PHONE_NUMBER"));
		
		emailAddress = new JToggleButton();
		emailAddress.setName("emailField");
		buttons.add(emailAddress);
		// The email button starts with a localized caption as its text, while the phone buttons
		// start empty.
		emailAddress.setText(Internationalization.getLiteralFor("EMAIL"));
		addButtonProperty(Customer.Properties.E_MAIL, emailAddress);
		emailAddressLabel = new JLabel(Internationalization.getLiteralFor("EMAIL_ADDRESS"));
		
		// The two check buttons are neither added to buttons nor given an action listener here,
		// unlike the three text buttons.
		receiveMarketing = new CustomCheckButton();
		receiveMarketing.setName("receiveMarketing");
		addButtonProperty(Customer.Properties.RECEIVE_MARKETING, receiveMarketing);
		receiveMarketingLabel = new JLabel(Internationalization.getLiteralFor("RECEIVE_MARKETING"));
		
        receiveDebtorInvoiceToggle = new CustomCheckButton();
        receiveDebtorInvoiceToggle.setName("receiveDebtorInvoiceToggle");
        addButtonProperty(Customer.Properties.RECEIVE_DEBTOR_INVOICE, receiveDebtorInvoiceToggle);
        receiveDebtorInvoiceLabel = new JLabel(Internationalization.getLiteralFor("RECEIVE_DEBTOR_INVOICE"));
		
		phonePrimary.addActionListener(this);
		phoneSecondary.addActionListener(this);
		emailAddress.addActionListener(this);
		
		// Each Rectangle gives x, y, width and height; a label of height 2 sits directly above its
		// control, e.g. the primary phone label at y 0 and its button at y 2 with height 4.
		add(phonePrimaryLabel, new Rectangle(0, 0, 4, 2));
		add(phonePrimary, new Rectangle(0, 2, 4, 4));
		add(phoneSecondaryLabel, new Rectangle(5, 0, 4, 2));
		add(phoneSecondary, new Rectangle(5, 2, 4, 4));
		add(receiveMarketingLabel, new Rectangle(10, 0, 4, 2));
		add(receiveMarketing, new Rectangle(10, 2, 1, 4));
		add(receiveDebtorInvoiceLabel, new Rectangle(10, 7, 4, 2));
        add(receiveDebtorInvoiceToggle, new Rectangle(10, 9, 1, 4));
		add(emailAddressLabel, new Rectangle(0, 7, 4, 2));
		add(emailAddress, new Rectangle(0, 9, 8, 4));
		// Emitted last, after every component has been added and bound.
		newInput.emit();
	}

	protected void setSelectedButton(AbstractButton button) {
		super.setSelectedButton(button);
		// Any button other than the two phone buttons, email included, turns the numbers-only
		// restriction off.
		if (button != phonePrimary && button != phoneSecondary) {
			theKeyboard.enableNumbersOnly(false);
		}
		else {
			// Shift is cleared before switching to numbers only, so phone entry starts unshifted.
			theKeyboard.setShift(false);
			theKeyboard.enableNumbersOnly(true);
		}
	}
	
	/**
	 * Reads the button's current text directly, so it reflects what was typed even before a save.
	 */
	public String getSecondaryPhone() {
		return phoneSecondary.getText();
	}
	
	public void reset() {
		super.reset();
		// Only the phone texts are cleared here; the email text and debtor-invoice flag are not
		// touched by this method.
		phonePrimary.setText("");
		phoneSecondary.setText("");
		// Going through setSelectedButton also puts the keyboard into numbers-only mode;
		// setSelected then shows the toggle as pressed.
		setSelectedButton(phonePrimary);
		phonePrimary.setSelected(true);
		// Marketing defaults to selected after every reset.
		receiveMarketing.setSelected(true);
	}
	
}
