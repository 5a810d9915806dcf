// Stand-in for ordermate.database.finance.debtors.implementation.SimpleDebtor: a debtor account with a name only, which may be given a customer.
package ordermate.database.finance.debtors.implementation;

import ordermate.database.finance.debtors.AbstractDebtor;

public class SimpleDebtor extends AbstractDebtor {
	public static final String DISCRIMINATOR_VALUE = "SIMPLE";

	public SimpleDebtor() {
	}

	public boolean canAddCustomer() {
		return true;
	}
}
