/*
 * Shows a customer's past accounts in a scrolling list, either in a caller's panel or in a shared
 * static instance. displayDialog points the searcher at the customer and reloads the list. It then
 * shows the list in a dialog, or a no-past-sales message when the list is empty; choosing an
 * account opens its items. setCustomer must come before refresh, since refresh runs whatever query
 * the searcher currently holds.
 */
package zennerex.gui.screens.customer;

import au.com.ordermate.persistence.PersistenceManager;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;

import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.searchers.sales.AccountSearcher;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.admin.closedaccounts.closedaccountslist.ClosedAccountRenderer;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.showitem.ShowItemsUtils;

public class SalesHistoryPanel extends JPanel
{
	/**
	 * Shared instance used by the one-argument displayDialog, so all those calls reuse one panel
	 * and its searcher.
	 */
	private static final SalesHistoryPanel salesHistory = new SalesHistoryPanel();

	private final AccountSearcher searcher = new AccountSearcher(50, Account.Properties.ID, false);
	private final ClosedAccountRenderer renderer = new ClosedAccountRenderer();
	private final RendererScrollPaneModel model = new RendererScrollPaneModel(renderer, new int[] {100}, 6);
	private final CustomScrollPane view = new CustomScrollPane(model);

	public static void displayDialog(Customer cust)
	{
		displayDialog(salesHistory, cust);
	}

	public static void displayDialog(SalesHistoryPanel panelToDisplay, Customer cust)
	{
		panelToDisplay.setCustomer(cust);
		panelToDisplay.refresh();

		if (panelToDisplay.hasSales())
			Dialogs.displayDialog(panelToDisplay, Internationalization.getLiteralFor("SALES_HISTORY_FOR") + " " + cust.getName(), false);
		else
			Dialogs.displayOkDialog(cust.getName() + " " + Internationalization.getLiteralFor("DOES_NOT_HAVE_ANY_PAST_SALES"), Internationalization.getLiteralFor("NO_PAST_SALES"));
	}

	public SalesHistoryPanel()
	{
		setLayout(new FlowLayout());
		view.setPreferredSize(new Dimension(360, 400));
		add(view);
		renderer.selected.connect(this, "gotAccountSelected");
	}

	public void setCustomer(Customer theCust)
	{
		searcher.setCustomerSearch(theCust);
	}

	public void refresh()
	{
		// Replaces the list with the accounts the current query finds, drops any old selection and
		// jumps to the last page.
		model.setObjects(PersistenceManager.getObjectList(Account.class, searcher.getObjectQuery().toString()));
		model.clearSelection();
		view.displayLastPage();
	}

	public boolean hasSales()
	{
		// True when the last refresh found at least one account.
		return model.getSize() > 0;
	}

	@SuppressWarnings("unused")
	// Signal
	void gotAccountSelected(Account account)
	{
		new ShowItemsUtils(ZennerexSaveAccount.getInstance()).showItems(account);
	}
}
