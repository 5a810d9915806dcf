/*
 * Keyboard-oriented contact form. setupComponents asks the editor for three text fields and two
 * check boxes tied to the phone, email, marketing and debtor-invoice properties, registers each
 * with its property, and lays them out with labels in two rows. The class adds no loading or
 * saving of its own, so those steps come from the superclass.
 */
package zennerex.gui.screens.customer.add.otherinfo;

import java.awt.Rectangle;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import ordermate.database.sales.Customer;
import ordermate.internationalization.Internationalization;

import zennerex.KBFriendlyFormHelper;
import zennerex.gui.ZenneRexObjectEditor;
import zennerex.gui.screens.customer.add.CustomerInfoPanelKBFriendly;

public class ContactInfoPanelKBFriendly extends CustomerInfoPanelKBFriendly {

    private JTextField phonePrimaryField;
    private JTextField phoneSecondaryField;
    private JTextField emailField;
    private JCheckBox receiveMarketField;
    private JCheckBox receiveDebtorInvoiceField;

    public ContactInfoPanelKBFriendly() {
        super(Internationalization.getLiteralFor("CONTACT"));
    }

    @Override
    protected void setupComponents(ZenneRexObjectEditor<Customer> editor) {
        phonePrimaryField = editor.createTextField(Customer.Properties.PRIMARY_PHONE_NUMBER, 10);
        phoneSecondaryField = editor.createTextField(Customer.Properties.SECONDARY_PHONE_NUMBER, 10);
        emailField = editor.createTextField(Customer.Properties.E_MAIL, 20);
        receiveMarketField = editor.createCheckBox(Customer.Properties.RECEIVE_MARKETING, null);
        receiveDebtorInvoiceField = editor.createCheckBox(Customer.Properties.RECEIVE_DEBTOR_INVOICE, null);
        
        // Each property must be registered with the component built for it; a mismatched pair
        // would route a value to the wrong field.
        registerPropertyComponent(Customer.Properties.PRIMARY_PHONE_NUMBER, phonePrimaryField);
        registerPropertyComponent(Customer.Properties.SECONDARY_PHONE_NUMBER, phoneSecondaryField);
        registerPropertyComponent(Customer.Properties.E_MAIL, emailField);
        registerPropertyComponent(Customer.Properties.RECEIVE_MARKETING, receiveMarketField);
        registerPropertyComponent(Customer.Properties.RECEIVE_DEBTOR_INVOICE, receiveDebtorInvoiceField);
        
        // Both rows have height 1 with each label left of its control: row 0 holds both phones and
        // marketing, row 1 email and debtor invoice; e.g. the primary label spans x 0 to 4 and its
        // field x 5 to 10.
        add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("PRIMARY_PHONE"), null), new Rectangle(0, 0, 5, 1));
        add(phonePrimaryField, new Rectangle(5, 0, 6, 1));

        add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("SECONDARY_PHONE"), null), new Rectangle(12, 0, 5, 1));
        // The label covers x 12 to 16, so starting the field at x 18 leaves column 17 empty.
        add(phoneSecondaryField, new Rectangle(18, 0, 6, 1));

        add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("RECEIVE_MARKETING_QUESTIONMARK"), null), new Rectangle(25, 0, 7, 1));
        add(receiveMarketField, new Rectangle(32, 0, 5, 1));

        add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("EMAIL_ADDRESS"), null), new Rectangle(0, 1, 5, 1));
        add(emailField, new Rectangle(5, 1, 14, 1));

        add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("RECEIVE_DEBTOR_INVOICE"), null), new Rectangle(20, 1, 7, 1));
        add(receiveDebtorInvoiceField, new Rectangle(28, 1, 5, 1));
    }

}
