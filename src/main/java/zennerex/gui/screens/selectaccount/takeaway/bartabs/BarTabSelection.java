/*
 * Takeaway-selection screen for open bar tabs, refreshed every 2000 ms. getAccounts queries open
 * bar-tab accounts, either from any trading day or only from the current one, depending on the
 * constructor flag. Nav buttons reach actionPerformed, which creates a tab (with or without EFTPOS
 * preauth, depending on terminal and permissions), runs a MergeBarTabs merge or opens a search
 * popup. Accounts chosen from the renderer, the search popup or a card swipe go to gotAccount, and
 * a finished preauth emits accountSelected.
 */
package zennerex.gui.screens.selectaccount.takeaway.bartabs;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import ordermate.database.EventContext;
import ordermate.database.gui.configmanager.GuiConfigManager;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.VirtualEftpos;
import ordermate.database.misc.CustomerCard;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.TradingDay;
import ordermate.database.queries.sales.AccountQueries;
import ordermate.database.sales.AbstractTakeawayAccount;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.CustomerCardHelper;
import ordermate.database.searchers.sales.AccountSearcher;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.scroll.Renderer;
import ordermate.integration.eftpos.manager.EftposManager;
import ordermate.integration.eftpos.manager.PreauthResult;
import ordermate.integration.loyalty.LoyaltyResyncTask;
import ordermate.internationalization.Internationalization;

import zennerex.LoginManager;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.displayitems.BarTabRenderer;
import zennerex.gui.screens.ordering.accountitems.ZennerexPreauth;
import zennerex.gui.screens.selectaccount.AccountNavBar;
import zennerex.gui.screens.selectaccount.takeaway.AbstractTakeAwaySelection;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.ObjectPopupWindow;
import zennerex.guikit.dialogs.PopupWindow;
import zennerex.guikit.dialogs.ProgressDialog;

@SuppressWarnings("serial")
public class BarTabSelection extends AbstractTakeAwaySelection implements ActionListener
{
	private final String TabName = "Bar Tabs";	// Considered Fixed

	/**
	 * True means tabs created on any trading day are listed.
	 */
	private boolean showOldTabs = true;
	
	private JButton createCard;
	private JButton mergeTabs;
	private JButton searchTabs;
	private MergeBarTabs tabs;
	/**
	 * Cleared while a merge runs and set again in gotMergeDone, so gotCustomerCard ignores card
	 * swipes while MergeBarTabs handles card input itself.
	 */
	private boolean listening = true;
	private AccountSearcher searcher;
	
	private BarTabMatcherSearcher matcherSearcher;
	private BarTabSearchPanel searchPanel;
	private PopupWindow window;
	
	public BarTabSelection(final boolean showTabsCreatedOnOtherTradingDays)
	{
		getMainArea().setName(GuiConfigManager.CompStrings.SELECT_BAR_TAB.toString());

		searcher = new AccountSearcher(1000, BarTabAccount.Properties.TAB_NAME);
		searcher.setAccountTypes(Collections.singletonList(AccountType.barTabType));
		searcher.setAccountOpen(true);
		
		AccountNavBar nav = new AccountNavBar();
		
		setupNavForQuickTransfer(nav);
		
		showOldTabs = showTabsCreatedOnOtherTradingDays;
		createCard = nav.constructButton(IconLoader.get("/zennerex/images/addCard.png"), "New Bar Tab", "New Bar Tab");
		createCard.addActionListener(this);
		
		mergeTabs = nav.constructButton(IconLoader.get("/zennerex/images/merge_tabs.png"), "Merge Tabs", "mergeTabs");
		mergeTabs.addActionListener(this);
		
		searchTabs = nav.constructButton(IconLoader.get("/zennerex/images/allAccounts.png"), "Search...", "searchTabs");
		searchTabs.addActionListener(this);
		
		nav.setCreateNewVisible(false);
		
		nav.addRight(createCard);
		// The merge button is wrapped in a security decorator tied to the CREATE_BARTAB
		// permission.
		nav.addRight(new StandardSecurityDecorator(mergeTabs, AllPermissions.CREATE_BARTAB));
		nav.addRight(searchTabs);
		
		setNav(nav);
	}
	
	@Override
	protected Renderer getRenderer()
	{
		BarTabRenderer renderer = new BarTabRenderer();
		renderer.selected.connect(this, "gotAccount");
		
		return renderer;
	}

	@Override
	protected int getRefreshIntervalMilliSecs()
	{
		return 2000;
	}

    /**
     * A name equal to "\0" ends creation with null. When the name is taken, the user chooses: yes
     * returns the existing tab and no returns null. The message has its "{}" replaced by the name.
     */
    protected AbstractTakeawayAccount createNewAccount(final User user, final Terminal terminal)
    {
    	String name = Dialogs.getString("Bar Tab Name: ");
		if ("\0".equals(name)) return null;
		
		BarTabAccount existingBarTab = (BarTabAccount)AccountQueries.getBarTabWithName(name);
		if (existingBarTab == null) return new BarTabAccount(user, terminal, name);
		else
		{
			String title = Internationalization.getLiteralFor("CREATE_BARTAB");
			String message = Internationalization.getLiteralFor("BARTAB_ALREADY_EXISTS").replace("{}", name);
			
			boolean openExistingBartab = Dialogs.displayChoiceDialog(message, title, false);
			if (openExistingBartab) return existingBarTab;
			else return null;
		}
    }

    public AccountType getAccountType()
	{
    	return BarTabAccount.TYPE;
	}

	public String getTabName()
	{
		return TabName;
	}

	/**
	 * The shared searcher is changed on every call. It gets a null trading day when old tabs are
	 * shown, otherwise the current trading day.
	 */
	public List<Account> getAccounts()
	{
		if(showOldTabs == true)
		{
			searcher.setTradingDay(null);
		}
		else
		{
			searcher.setTradingDay(TradingDay.getCurrentTradingDay());
		}
		
		return PersistenceManager.getObjectList(searcher);
	}
	
	private void gotMergeTabs()
	{
		listening = false;
		
		tabs = new MergeBarTabs();
		tabs.done.connect(this, "gotMergeDone");
		tabs.start();
	}

	public void gotMergeDone()
	{
		listening  = true;
		tabs.done.disconnect(this);
		tabs = null;
		display();
	}
	
	
	private void searchTabs()
	{
		// The searcher, panel and popup are built on first use and reused afterwards, so the
		// objectSelected connection is made only once.
		if(matcherSearcher == null)
		{
			matcherSearcher = new BarTabMatcherSearcher();
			
			searchPanel = new BarTabSearchPanel(matcherSearcher);
			searchPanel.objectSelected.connect(this, "gotAccountSelected");
			
			window = new PopupWindow(true);
			window.getNavBar().getCancelButton().setText("Cancel");
			window.setComponent(searchPanel);
		}
		
		// Each getAccounts call runs its own query: the first call only sizes the list, and the
		// loop fills it from the second.
		List<BarTabAccount> barTabs = new ArrayList<BarTabAccount>(getAccounts().size());
		for(Account account : getAccounts())
		{
			barTabs.add((BarTabAccount)account);
		}
		
		matcherSearcher.setSearchList(barTabs);
		
		window.startFillTheFrame();
	}
	
	public void gotAccountSelected(final Account value)
	{
		// The popup is closed before the chosen account is handed to gotAccount.
		window.gotOk();
		gotAccount(value);
	}
	
	
	/**
	 * Card swipes count only while this screen is displayed and no merge is running. When
	 * Liquorfile is enabled and the card is non-null, a loyalty resync runs under a progress
	 * dialog before the tab is created or fetched for the card.
	 */
	public void gotCustomerCard(final CustomerCard card)
	{
		if (listening && isDisplaying())
		{
			if (card != null && SystemProperty.getInstance().isLiquorfileEnabled())
			{
				ProgressDialog.doProgressDialog(new LoyaltyResyncTask(new ZennerexGuiHandler(), card));
			}
			
			CustomerCardHelper helper = new CustomerCardHelper(new ZennerexGuiHandler());
			final BarTabAccount account = helper.createOrGetBarTab(card, LoginManager.getEventContext());

			// Handle the account on the EDT after the current event has been processed
			SwingUtilities.invokeLater(new Runnable() 
					{
						public void run() 
						{
							gotAccount(account);
						}
					});
		}
	}
	
	public void actionPerformed(final ActionEvent e)
	{
		Object source = e.getSource();
		// With preauth on the terminal, create-only users get a plain tab, preauth-only users get
		// a preauth tab and users with both choose in a dialog. With preauth off, only
		// CREATE_BARTAB matters. A null user or a user with neither permission gets nothing.
		if (source == createCard)
		{
			User user = LoginManager.getInstance().getUser();
			if (user != null)
			{
				boolean canCreate = user.hasPermission(AllPermissions.CREATE_BARTAB);
				if (Terminal.getLocalHost().isBartabPreauth())
				{
					boolean canPreauth = user.hasPermission(AllPermissions.PREAUTH_BARTAB);
					
					if (canCreate && !canPreauth)
					{
						gotCreateNew();
					}
					else if (!canCreate && canPreauth)
					{
						createWithPreauth();
					}
					else if (canCreate && canPreauth)
					{
						EventContext context = LoginManager.getEventContext();
						// The EFTPOS device comes from the cash drawer assigned to the context's
						// user on this terminal.
						VirtualEftpos vEft = EftposManager.getInstance().getEftposForCashDrawer(
								context.getTerminal().getAssignedCashDrawer(context.getUser()),
								context.getTerminal());
						
						final String CREDIT = "Credit Limited";
						final String PREAUTH = "Eftpos Preauthorised";
						
						// Availability of the preauth option depends on vEft being non-null and
						// online.
						ObjectPopupWindow<String> dialog = new ObjectPopupWindow.ObjectPopupWindowBuilder<String>("Create with or without Preauth?", 1, 5, null)
							.setAllowCancel(true)
							.addSelectionButton(CREDIT)
							.addSelectionButton(PREAUTH, vEft != null && vEft.isOnline())
							.build();
						
						String response = dialog.start();
						// A cancelled dialog, or any other response, creates nothing.
						if (PREAUTH.equals(response))
						{
							createWithPreauth();
						}
						else if (CREDIT.equals(response))
						{
							gotCreateNew();
						}
					}
				}
				else
				{
					if (canCreate) gotCreateNew();
				}
			}
		}
		else if (source == mergeTabs)
		{
			gotMergeTabs();
		}
		else if (source == searchTabs)
		{
			searchTabs();
		}
	}

	/**
	 * Prompts for a name ("\0" aborts) and then an amount (null aborts). Both checks come before
	 * anything is saved. The new tab is saved under this user's lock and unlocked before the
	 * preauth allocation starts. preauthFinished then emits the account held in the result's
	 * request.
	 */
	private void createWithPreauth()
	{
		String name = Dialogs.getString("Bar Tab Name: ");
		if ("\0".equals(name)) return;
		
		BarTabAccount newAccount = new BarTabAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost(), name); 
			
		Price amount = ZennerexPreauth.getAmount();
		if (amount == null) return;

		newAccount.lock(LoginManager.getInstance().getUser());
		newAccount.save();
		newAccount.unlock();
		
		ZennerexPreauth preauth = new ZennerexPreauth(newAccount);
		preauth.preauthFinished.connect(this, "preauthFinished");
		preauth.doAllocation(amount);
	}
	
	public void preauthFinished(final PreauthResult result)
	{
		accountSelected.emit(result.getRequest().getItemGroup().getAccount());
	}
}
