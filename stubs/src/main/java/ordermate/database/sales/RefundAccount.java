// Stand-in for ordermate.database.sales.RefundAccount: items refunded outside their sale (acc_class REFUND); its total is negative.
package ordermate.database.sales;

import ordermate.database.EventContext;

public class RefundAccount extends Account {
	public static final String DISCRIMINATOR_VALUE = "REFUND";
	public static final AccountType TYPE = AccountType.refundType;

	protected RefundAccount() {
	}

	public RefundAccount(EventContext context) {
		super(context, TYPE);
	}

	public boolean allowsOrderingItems() {
		return false;
	}
}
