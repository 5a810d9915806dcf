/*
 * Takeaway version of the selection screen. It lists open TakeawayAccount accounts, draws rows
 * with TakeawayAccountRenderer and creates new takeaway accounts from the nav bar's create button.
 * It keeps the inherited 15000 ms refresh interval.
 */
package zennerex.gui.screens.selectaccount.takeaway;

import ordermate.database.hardware.Terminal;
import ordermate.database.sales.AbstractTakeawayAccount;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.TakeawayAccount;
import ordermate.database.users.User;
import ordermate.gui.scroll.Renderer;

import zennerex.gui.screens.selectaccount.AccountNavBar;

public class TakeawaySelection extends AbstractTakeAwaySelection {
	private static final String tabName = "Takeaway";

	public TakeawaySelection() {
		AccountNavBar nav = new AccountNavBar("New Takeaway Order","/zennerex/images/takeaway.png");
		setupNavForQuickTransfer(nav);
		setNav(nav);
		nav.createNew.connect(this, "gotCreateNew");
	}

	@Override
	protected AbstractTakeawayAccount createNewAccount(final User usr, final Terminal ws) {
		TakeawayAccount account = new TakeawayAccount(usr, ws, AccountType.takeawayType);
		// New takeaway accounts start without an eat-in ticket requirement.
		account.setRequiresEatInTicket(false);
		return account;
	}

	@Override
	public AccountType getAccountType() {
		return TakeawayAccount.TYPE;
	}

	@Override
	public String getTabName() {
		return tabName;
	}

	@Override
	protected Renderer getRenderer() {
		TakeawayAccountRenderer renderer = new TakeawayAccountRenderer();
		renderer.selected.connect(this, "gotAccount");
		return renderer;
	}
}
