/*
 * Lists the open bar-tab accounts for the current trading day in a scroll pane and lets the user
 * pick one, create a new named tab, or swipe a customer card. Each route passes the account to
 * ZennerexSaveAccount.lockAccount and emits tabSelectedSignal only when that lock succeeds.
 * start() must be called to refresh the search, hook up card input and show the screen. A card
 * swipe is handled only while the screen is displaying, and the back button forwards to cancel.
 */
package zennerex.gui.screens.payment.tabtransaction;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JComponent;

import ordermate.database.hardware.Terminal;
import ordermate.database.misc.CustomerCard;
import ordermate.database.misc.TradingDay;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.CustomerCardHelper;
import ordermate.database.searchers.sales.AccountSearcher;
import ordermate.database.users.User;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.displayitems.BarTabRenderer;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class TabTransactionScreen extends AbstractScreen {
	
	public final Signal cancel = Signals.createSignal();

	/**
	 * Emitted only after lockAccount returns true, so listeners always receive an account this
	 * terminal has locked.
	 */
	public final Signal<BarTabAccount, ?, ?, ?, ?> tabSelectedSignal = Signals.createSignal(BarTabAccount.class, "tab");
	
	private final NavBar nav;
	private final CustomScrollPane accountsPane;
	private final RendererScrollPaneModel accounts;

	/**
	 * Restricted in the constructor to open bar-tab accounts; the trading day is set again on each
	 * start().
	 */
	private AccountSearcher searcher = new AccountSearcher(1000, BarTabAccount.Properties.TAB_NAME);
	
	public TabTransactionScreen() {
		searcher.setAccountTypes(Collections.singletonList(AccountType.barTabType));
		searcher.setAccountOpen(true);
				
		BarTabRenderer renderer = new BarTabRenderer();
		accounts = new RendererScrollPaneModel(renderer, 3, 6);
		accountsPane = new CustomScrollPane(accounts);
		accountsPane.setEmptyMessage("There are no bar tabs for the current trading day.");
		
		// Connected by method name, so the string must stay in step with gotAccount.
		renderer.selected.connect(this, "gotAccount");
		
		nav = new NavBar();
		nav.addLeft(nav.getBackButton());
		nav.back.connect(cancel);
		
		JButton create = nav.constructButton(IconLoader.get("/zennerex/images/addCard.png"), "New Bar Tab", "New Bar Tab");
		create.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createNewAccount();
			}
		});
		
		nav.addRight(create);
	}
	
	protected void createNewAccount() {
		String name = Dialogs.getString("Bar Tab Name");
		// "\0" is returned when the dialog is cancelled
		if (name != "\0") {
			User user = LoginManager.getInstance().getUser();
			Terminal localhost = Terminal.getLocalHost();
			// The new tab is built from the logged-in user and the local terminal; if the lock
			// fails nothing is emitted and the screen stays as it was.
			BarTabAccount newAccount = new BarTabAccount(user, localhost, name);
			if (ZennerexSaveAccount.getInstance().lockAccount(newAccount))
				tabSelectedSignal.emit(newAccount);
		}
	}

	@Override
	public JComponent getMainArea() {
		return accountsPane;
	}

	public NavBar getNavBar() {
		return nav;
	}

	/**
	 * Reached both from a renderer selection and, through invokeLater, from a card swipe; the
	 * casts rely on both sources supplying BarTabAccount objects.
	 */
	public synchronized void gotAccount(Displayable selected) {
		if (ZennerexSaveAccount.getInstance().lockAccount((BarTabAccount)selected))
			tabSelectedSignal.emit((BarTabAccount)selected);
	}

	public void start() {
		// Re-reading the current trading day on every start keeps the list in step with the day,
		// and the search runs before display.
		searcher.setTradingDay(TradingDay.getCurrentTradingDay());
		accounts.setObjects(searcher.search());
		try {
			// An exception while connecting card input is ignored, so the screen still displays
			// without swipe support.
			ZenneRexInputAdapter.getInstance().customerCardInput.connect(this, "gotCustomerCard");
		} catch (Exception e) {}
		display();
	}

	public void gotCustomerCard(final CustomerCard card) {
		// Swipes that arrive while another screen is showing are dropped.
		if (isDisplaying()) {
			CustomerCardHelper helper = new CustomerCardHelper(new ZennerexGuiHandler());
			
			// Finds or creates the tab for the card, then hands it to gotAccount on the Swing
			// event thread.
			final BarTabAccount account = helper.createOrGetBarTab(card, LoginManager.getEventContext());
			
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
			     public void run() {
			    	 gotAccount(account);
			     }
			});
		}
	}
}
