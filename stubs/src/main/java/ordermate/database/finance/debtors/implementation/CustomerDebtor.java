// Stand-in for ordermate.database.finance.debtors.implementation.CustomerDebtor: a debtor account of a customer.
package ordermate.database.finance.debtors.implementation;

import java.util.Arrays;
import java.util.List;

import au.com.ordermate.persistence.PropertiedObject;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.CustomerDebtorInterface;
import ordermate.database.sales.Customer;

public class CustomerDebtor extends AbstractDebtor implements CustomerDebtorInterface {
	public static final String DISCRIMINATOR_VALUE = "CUSTOMER";

	public static class Properties extends AbstractDebtor.Properties {
		public static final Property<Customer> CUSTOMER = new Property<Customer>(CustomerDebtor.class, "customer", Customer.class);
	}

	/** A persistent debtor this one takes over when first saved. */
	private transient AbstractDebtor replaced;

	public CustomerDebtor() {
	}

	/** A customer debtor in place of the debtor: its details now, its sales and payments once saved (the old row is then deleted). */
	public CustomerDebtor(Customer customer, AbstractDebtor debtor) {
		copyDetails(debtor);
		setCustomer(customer);
		replaced = debtor.isPersistent() ? debtor : null;
	}

	public void save() {
		super.save();
		if (replaced != null) {
			takeOver(replaced);
			replaced = null;
		}
	}

	/** What a customer needs to be a debtor: a name and a phone number. */
	public static List<PropertiedObject.Property> getRequiredCustomerFields() {
		return Arrays.asList(new PropertiedObject.Property[] { Customer.Properties.FIRST_NAME, Customer.Properties.LAST_NAME,
				Customer.Properties.PRIMARY_PHONE_NUMBER });
	}

	public Customer getCustomer() {
		return get(Properties.CUSTOMER);
	}

	public void setCustomer(Customer customer) {
		set(Properties.CUSTOMER, customer);
	}

	public boolean canAddCustomer() {
		return true;
	}

	public boolean hasCustomer() {
		return getLinkID(Properties.CUSTOMER) != null || get(Properties.CUSTOMER) != null;
	}
}
