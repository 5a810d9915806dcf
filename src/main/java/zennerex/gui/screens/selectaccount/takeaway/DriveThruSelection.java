/*
 * Drive-thru version of the selection screen. It lists open DriveThruAccount accounts, creates new
 * ones from the nav bar's create button and refreshes every 1500 ms instead of the inherited 15000
 * ms.
 */
package zennerex.gui.screens.selectaccount.takeaway;

import ordermate.database.hardware.Terminal;
import ordermate.database.sales.AbstractTakeawayAccount;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.DriveThruAccount;
import ordermate.database.users.User;

import zennerex.gui.screens.selectaccount.AccountNavBar;

public class DriveThruSelection extends AbstractTakeAwaySelection {
	private static final String TAB_NAME = "Drive Thru";

	public DriveThruSelection() {
		AccountNavBar nav = new AccountNavBar("New Drive Thru", "/zennerex/images/takeaway.png");
		setupNavForQuickTransfer(nav);
		setNav(nav);
		// gotCreateNew builds the account through createNewAccount with the logged-in user and the
		// local terminal.
		nav.createNew.connect(this, "gotCreateNew");
	}

	@Override
	protected AbstractTakeawayAccount createNewAccount(User user, Terminal terminal) {
		return new DriveThruAccount(user, terminal);
	}

	@Override
	public AccountType getAccountType() {
		return DriveThruAccount.TYPE;
	}

	@Override
	public String getTabName() {
		return TAB_NAME;
	}

	@Override
	protected int getRefreshIntervalMilliSecs() {
		// 1500 ms stays above the 1000 ms minimum that ScreenRefreshThread enforces.
		return 1500;
	}

}
