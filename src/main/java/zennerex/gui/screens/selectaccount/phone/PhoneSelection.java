/*
 * Screen for picking or creating phone and delivery accounts. The constructor joins a search panel
 * and the account list in one area, and connects signals from the list, the navigation bar, the
 * caller ID unit and the drivers screen to handlers here. refresh runs the search on a background
 * thread and hands the results back to the event dispatch thread. setUp starts a periodic
 * refresher that goes through refreshNoSpam, and tearDown stops it. The selection and creation
 * handlers emit accountSelected with an existing or newly built account.
 */
package zennerex.gui.screens.selectaccount.phone;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.Refreshable;
import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.StringUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.database.EventContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.callerid.CallerIDUnit;
import ordermate.database.misc.BusinessInfo;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.Customer;
import ordermate.database.sales.PhoneAccount;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.dialogs.PhoneDeliveryTypeDialog;
import zennerex.gui.screens.customer.SelectCustomer;
import zennerex.gui.screens.selectaccount.AbstractAccountSelection;
import zennerex.gui.screens.selectaccount.phone.drivers.DriversScreen;
import zennerex.gui.screens.selectaccount.takeaway.ScreenRefreshThread;
import zennerex.guikit.NavBar;
import zennerex.guikit.components.DrawerToggleButton;

/**
 * The phone account selection screen. This is where the user can:
 * <ul>
 * <li>Select an existing account (i.e. re-open it); or</li>
 * <li>Create a new Phone Order (i.e. enter in a phone number to create a new
 * Phone Order)</li>
 * </ul>
 * <p>
 * This class has the following responsibilities:
 * <ul>
 * <li>Constructs all the swing components</li>
 * <li>Handles refreshing the list of accounts that are displayed</li>
 * </ul>
 */
public class PhoneSelection extends AbstractAccountSelection implements Refreshable {

	public final String tabName = "Phone";
	private PhoneSelectionPanel gui;
	private PhoneNav nav;
	private PhoneAccountSearchControl searchControl;
	private JPanel mainArea;
	private final Signal driversAccountSelected = Signals.createSignal(Account.class, "selectedAccount");
	private final Signal driversBack = Signals.createSignal();

	private ScreenRefreshThread refreshThread;
	private static final int REFRESH_INTERVAL = 5000;

	/**
	 * Minimum time in ms between two refreshes done through refreshNoSpam().
	 */
	private static final long SPAM_REFRESH_BLOCK = 5000;
	/**
	 * Set only when search results are applied on the event dispatch thread; 0 lets the first
	 * refreshNoSpam run at once.
	 */
	private long lastRefresh = 0;

	/**
	 * Constructs a new PhoneSelection.
	 */
	public PhoneSelection(boolean withDelivery) {
		this.gui = new PhoneSelectionPanel();
		gui.accountSelected.connect(this, "gotAccount");
		gui.buttonClicked.connect(this, "buttonClicked");
		searchControl = new PhoneAccountSearchControl(this);

		nav = new PhoneNav(withDelivery);
		nav.createNew.connect(this, "gotCreateNewPhoneAccount");
		nav.createNewDelivery.connect(this, "gotCreateNewDeliveryAccount");
		nav.drivers.connect(this, "gotViewDrivers");

		setupNavForQuickTransfer(nav);

		// Four columns in one row: the search panel takes the first column and the account list
		// the other three.
		mainArea = new JPanel(new GraphPaperLayout(new Dimension(4, 1), 0, 0));
		mainArea.add(searchControl.getSearchPanel(), new Rectangle(0, 0, 1, 1));
		mainArea.add(gui, new Rectangle(1, 0, 3, 1));

		// Caller ID signals are wired only when the local terminal has a caller ID unit. A
		// detected call then starts the list's button flashing, and a pick-up stops it.
		if (Terminal.getLocalHost().getAvailableCallerIDUnit() != null) {
			CallerIDUnit.getUnit().callDetected.connect(gui, "startFlashButtons");
			CallerIDUnit.getUnit().callPickedUp.connect(gui, "stopFlashButtons");
		}

		if (withDelivery) {
			driversAccountSelected.connect(this, "selectAccount");
			driversBack.connect(this, "display");
		}

		DrawerToggleButton sortButton = searchControl.constructSortButton(nav);
		nav.addLeft(sortButton);
	}

	/**
	 * Called when an account has been selected.
	 */
	protected void gotAccount(Account account) {
		PhoneAccount phoneAccount = (PhoneAccount) account;
		if (account.isPersistent()) {
			// A persistent account is reloaded to get its current state, and null means it no
			// longer exists. The account is emitted if it is open, or if it is deliverable and not
			// yet delivered.
			phoneAccount = (PhoneAccount) PersistenceManager.reacquire(account);
		}

		if (phoneAccount == null) {
			OrderMate.LOG.error("Reacquired " + account + " but no longer exists.");
		} else if ((phoneAccount.isOpen())||(phoneAccount.isDeliverable()&&!phoneAccount.isDelivered())) {
			accountSelected.emit(phoneAccount);
		} else {
			OrderMate.LOG.warn(account + " is not open, or has already been delivered");
		}
	}

	@Override
	public void setUp() {
		super.setUp();

		searchControl.getDateField().getFixedDatesPanel().refreshRangePanel();
		refreshNoSpam();
		Refreshable unspammableRefresher = new Refreshable() {
			@Override
			public void refresh() {
				refreshNoSpam();
			}
		};
		// refresh the list periodically, skipping refreshes that come too soon
		// after the last one
		if (refreshThread == null) {
			// Only one refresh thread is kept, so calling setUp again does not add a second.
			// tearDown clears it so the next setUp builds a new one.
			refreshThread = new ScreenRefreshThread(unspammableRefresher, REFRESH_INTERVAL);
		}
	}

	@Override
	public void tearDown() {
		super.tearDown();
		if (refreshThread != null) {
			refreshThread.stop();
			refreshThread = null;
		}
	}

	public void refreshNoSpam() {
		// With the 5000 ms block, a call 3 s after the last applied results is dropped, and one 6
		// s after runs. Because lastRefresh is set only when results arrive, calls made during a
		// slow search still go through.
		if (System.currentTimeMillis() - lastRefresh < SPAM_REFRESH_BLOCK) {
			return;
		}
		refresh();
	}

	@Override
	public void refresh() {
		// Calls from any other thread return without doing anything, so work happens only on the
		// event dispatch thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			return;
		}

		// update the search controls before running search
		searchControl.refresh();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The search runs off the event dispatch thread. Every result is cast to
				// PhoneAccount, so the searcher must return only phone accounts. Deliverable
				// accounts with no delivery are counted as unassigned for the nav bar.
				List<Account> accounts = searchControl.getSearcher().search();
				int unassigncount = 0;
				final List<PhoneAccount> phAccounts = new ArrayList<PhoneAccount>();
				for (Account account : accounts) {
					if (account instanceof PhoneAccount && ((PhoneAccount) account).isDeliverable() && !((PhoneAccount) account).hasDelivery()) {
						unassigncount++;
					}
					phAccounts.add((PhoneAccount) account);
				}
				final int unassigned = unassigncount;

				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Results are dropped if the list is not on screen, but lastRefresh is
						// still updated, which also holds back the next refreshNoSpam.
						if (gui.isShowing()) {
							nav.setNumUnassignedAccounts(unassigned);
							gui.setAccounts(phAccounts);
						}
						lastRefresh = System.currentTimeMillis();
					}
				});
			}
		};
		Thread pt = new Thread(runnable);
		pt.start();
	}

	@Override
	public JComponent getMainArea() {
		return mainArea;
	}

	@Override
	public NavBar getNavBar() {
		return nav;
	}

	public void selectAccount(Displayable selected) {
		selectAccount((Account) selected);
	}

	public void selectAccount(Account account) {
		accountSelected.emit(account);
	}

	void gotCreateNewPhoneAccount() {
		Account account = new PhoneAccount(LoginManager.getEventContext());
		accountSelected.emit(account);
	}

	void gotCreateNewDeliveryAccount() {
		EventContext ctx = LoginManager.getEventContext();
		PhoneAccount account = new PhoneAccount(ctx, AccountType.deliveryType);
		account.setDeliverable(true, ctx);
		accountSelected.emit(account);
	}

	void gotViewDrivers() {
		DriversScreen.getDriversScreen().start(accountSelected, driversBack);
	}

	void buttonClicked(CallerIDButton button) {
		// A click on a button with no current call does nothing.
		if (!button.isRinging()) {
			return;
		}

		// retrieve call information
		int lineNumber = button.getCall().getLineNumber();
		String searchString = StringUtils.removePhoneNumberDashes(button.getCall().getPhoneNumber());
		// A number that is empty after removing dashes is replaced by the business's area code
		// prefix as the customer search text.
		if (searchString.equalsIgnoreCase("")) {
			searchString = BusinessInfo.getInstance().getPhoneAreaCodePrefix();
		}

		// create new phone account
		PhoneAccount account = new PhoneAccount(LoginManager.getEventContext());
		if (Terminal.getLocalHost().hasDeliveryMode()) {
			boolean isDeliverable = new PhoneDeliveryTypeDialog().isDeliverySelected();
			account.setDeliverable(isDeliverable, LoginManager.getEventContext());
		}

		// find a customer
		Customer customer = SelectCustomer.startModal(searchString, account.getCustomerRequirements(), false);
		// The call is marked as picked up once the customer search closes, whether or not a
		// customer was chosen. With no customer, no account is selected.
		CallerIDUnit.getUnit().notifyCallPickedUp(lineNumber);
		if (customer != null) {
			// select the account
			account.lock(LoginManager.getInstance().getUser());
			account.setCustomer(customer, LoginManager.getEventContext());
			selectAccount(account);
		}
	}

	@Override
	protected List<AccountType> getAccountTypes() {
		return Arrays.asList(AccountType.phoneType, AccountType.deliveryType);
	}

	public PhoneAccountSearchControl getSearchControl() {
		return searchControl;
	}
}
