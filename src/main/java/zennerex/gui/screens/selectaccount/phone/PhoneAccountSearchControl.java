package zennerex.gui.screens.selectaccount.phone;

import au.com.ordermate.guicore.Refreshable;

import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.enums.DriverAssignmentSettlementType;
import ordermate.database.sales.AccountType;
import ordermate.database.searchers.sales.AccountSearcher;

import zennerex.gui.screens.selectaccount.AccountSearchControl;
import zennerex.gui.screens.selectaccount.phone.settle.PhoneAccountSearcher;

/**
 * This class provides a searcher and a set of search fields for PhoneAccounts
 * and contains logic for how they should interact.
 */
public class PhoneAccountSearchControl extends AccountSearchControl {

	/**
	 * Constructs a new PhoneAccountSearchControl.
	 * 
	 * @param parentPanel
	 *            The refreshable that will respond to refresh requests. If the
	 *            sorter, list search, or date search ever changes, this
	 *            refreshable will be notified.
	 */
	public PhoneAccountSearchControl(Refreshable parentPanel) {
		// This control lists both phone and delivery account types.
		super(parentPanel, AccountType.phoneType, AccountType.deliveryType);
	}

	@Override
	protected AccountSearcher constructSearcher() {
		PhoneAccountSearcher searcher = new PhoneAccountSearcher();
		// When drivers cannot be assigned for phone settlement, true is passed to
		// setIgnoreDeliverable.
		searcher.setIgnoreDeliverable(!SystemProperty.getInstance().canAssignDriver(DriverAssignmentSettlementType.PHONE));
		searcher.getAccountTypeListSearch().setSearchOptions(getTypes());

		return searcher;
	}

	/**
	 * The state filter is cleared on every update, so accounts in any state are listed.
	 */
	@Override
	protected void updateSearcher(AccountSearcher searcher) {
		// Do not filter by account state
		searcher.getAccountStateSearch().setSearchValue(null);
	}

}
