/*
 * Base screen that lists the open accounts of one account type and keeps the list current while
 * shown. setUp loads the list and starts a ScreenRefreshThread, which calls refresh on the Swing
 * thread at getRefreshIntervalMilliSecs. tearDown stops that thread. Subclasses supply the account
 * type, account creation and the nav bar through setNav. Picking a row or creating an account
 * emits accountSelected.
 */
package zennerex.gui.screens.selectaccount.takeaway;

import au.com.ordermate.guicore.Refreshable;
import au.com.ordermate.persistence.Displayable;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.users.User;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.scroll.renderer.DisplayableRenderer;

import zennerex.LoginManager;
import zennerex.gui.screens.selectaccount.AbstractAccountSelection;
import zennerex.guikit.NavBar;

public abstract class AbstractTakeAwaySelection extends AbstractAccountSelection implements
		Refreshable {

	private CustomScrollPane accountsPane;
	/**
	 * Built during field initialisation, before any subclass constructor runs, so an override of
	 * getRenderer must not rely on subclass fields.
	 */
	private RendererScrollPaneModel<Account> accounts = new RendererScrollPaneModel<Account>(
			getRenderer(), 3, 6);
	private NavBar nav;
	private ScreenRefreshThread checkThread;
	boolean setup;

	public AbstractTakeAwaySelection() {
		accountsPane = new CustomScrollPane(accounts);
		accountsPane.setEmptyMessage("There are no " + getTabName() + " orders");
		setup = false;
	}

	protected abstract Account createNewAccount(final User usr, final Terminal ws);

	public abstract AccountType getAccountType();

	protected Renderer getRenderer() {
		DisplayableRenderer renderer = new DisplayableRenderer();
		renderer.selected.connect(this, "gotAccount");
		return renderer;
	}

	protected void setNav(NavBar newNav) {
		nav = newNav;
	}

	@Override
	public synchronized void setUp() {
		super.setUp();
		accounts.setObjects(getAccounts());
		// Only one refresh thread exists per screen, so calling setUp again without tearDown does
		// not start a second one.
		if (checkThread == null) {
			checkThread = new ScreenRefreshThread(this, getRefreshIntervalMilliSecs());
		}
	}

	protected int getRefreshIntervalMilliSecs() {
		// Default of 15000 ms; ScreenRefreshThread rejects intervals below 1000 ms.
		return 15000;
	}

	public synchronized void gotAccount(final Displayable selected) {
		accountSelected.emit((Account) selected);
	}

	public synchronized void gotCreateNew() {
		Account newAccount = createNewAccount(LoginManager.getInstance().getUser(),
				Terminal.getLocalHost());
		// A null result from createNewAccount emits nothing.
		if (newAccount != null) {
			accountSelected.emit(newAccount);
		}
	}

	@Override
	public JComponent getMainArea() {
		return accountsPane;
	}

	@Override
	public NavBar getNavBar() {
		return nav;
	}

	@Override
	public synchronized void tearDown() {
		if (checkThread != null) {
			// stop only clears the loop flag, so the thread can sleep up to one more interval
			// before it ends; clearing the field lets the next setUp create a new thread.
			checkThread.stop();
			checkThread = null;
		}
	}

	@Override
	public synchronized void refresh() {
		accounts.setObjects(getAccounts());
	}

	/**
	 * Used by both setUp and refresh, so an override changes the initial list and every periodic
	 * reload.
	 */
	protected List<Account> getAccounts() {
		return Account.getOpenAccounts(getAccountType());
	}

	@Override
	public List<AccountType> getAccountTypes() {
		return Arrays.asList(getAccountType());
	}
}
