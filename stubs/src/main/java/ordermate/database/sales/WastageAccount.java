// Stand-in for ordermate.database.sales.WastageAccount: items written off as waste, recorded like a sale at no charge (acc_class WASTAGE).
package ordermate.database.sales;

import ordermate.database.hardware.Terminal;
import ordermate.database.users.User;

public class WastageAccount extends TakeawayAccount {
	public static final String DISCRIMINATOR_VALUE = "WASTAGE";

	protected WastageAccount() {
	}

	/** The type is the menu's price type (for the prices shown); the account is wastage. */
	public WastageAccount(User user, Terminal terminal, AccountType menuType) {
		super(user, terminal, menuType);
	}

	public boolean requiresTicketDataName(Terminal terminal) {
		return false;
	}

	public boolean requiresTicketDataEatIn(Terminal terminal) {
		return false;
	}

	/** Nothing is paid for waste: once items are recorded it closes. */
	public boolean isClosePossible() {
		return true;
	}

	public boolean isSaveEmptyAllowed() {
		return true;
	}
}
