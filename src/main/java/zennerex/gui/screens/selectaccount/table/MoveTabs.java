/*
 * Moves bar tabs off one table onto another table, or onto no table, through two popups. In the
 * first popup, a table tap or a customer card swipe picks the source tabs, and the table and each
 * tab are locked. In the second popup, the target is checked and locked. Each tab is then
 * delinked, relinked if a target exists, saved, and reported to ReservationNotifier. Finishing and
 * cancelling both end in done(), which releases every lock held and emits done. startMoveTabs must
 * run first because it creates the accounts set that every later handler and done() use.
 */
package zennerex.gui.screens.selectaccount.table;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;

import ordermate.database.EventContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.CustomerCard;
import ordermate.database.sales.Account;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.CustomerCardHelper;
import ordermate.database.tables.LogicalTable;
import ordermate.gui.reservation.ReservationUtils;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DataScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.integration.reservations.ReservationNotifier;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

class MoveTabs
{
	/**
	 * Emitted exactly once per run, whether the move completed or was cancelled.
	 */
	public Signal done = Signals.createSignal();
	private PopupWindow popup;
	private GraphicalTableSelectionPanel tablePanel;

	private LogicalTable sourceTable;
	private LogicalTable targetTable;
	private NavBar bar;
	/**
	 * Every tab in here is locked, and done() unlocks each one. Being a set, a tab picked twice is
	 * held once.
	 */
	private Set<BarTabAccount> accounts;
	/**
	 * Non-null only while the multi-choice dialog is open. gotCustomerCard uses this to decide
	 * whether a swipe marks a list entry or picks a tab outright.
	 */
	private DataScrollPaneModel selectionModel;
	private final ReservationUtils reservationUtils = new ReservationUtils(new ZennerexGuiHandler());

    public void startMoveTabs()
	{
		// Cleared so a target left over from an earlier run is not unlocked by this run's done().
		targetTable = null;
		accounts = new HashSet<BarTabAccount>();
		this.doSelectTabs();
	}

	private void doSelectTabs()
	{
		this.bar = new NavBar();
		this.bar.cancel.connect(this, "gotCancel");
		this.bar.addLeft(this.bar.getCancelButton());
		this.bar.addRight(this.bar.getOkButton());
		this.bar.getOkButton().setEnabled(false);
		
		this.tablePanel = new GraphicalTableSelectionPanel(false, Terminal.getLocalHost().getGtl());
		this.tablePanel.tableSelected.connect(this,"gotSourceTable");

		this.bar.setText("Please select the tab to move");
		this.bar.removeRight(this.bar.getOkButton());
		this.popup = new PopupWindow(this.bar);
		this.popup.setComponent(this.tablePanel);
		
		
		// A card swipe is an alternative to tapping a table in step one.
		ZenneRexInputAdapter.getInstance().customerCardInput.connect(this, "gotCustomerCard");
		
		this.popup.startFillTheFrame();
	}

	public void gotSourceTable(LogicalTable table)
	{
		if(table == null || table.getBarTabs().isEmpty())
		{
			Dialogs.displayOkDialog("That Table has no Tabs upon it.","Select a table with tabs");
			return;
		}
		
		//Right.. lock the account...
		if(!ZennerexSaveAccount.getInstance().lockAccount(table))
		{
			return;
		}
		
		// Need to get a sub selection, if the table has more than one. 
		sourceTable = table;
		List<BarTabAccount> possibleTabs = sourceTable.getBarTabs();
		if(possibleTabs.size() == 1)
		{
			// If the only tab can't be locked, the table lock just taken is released and the user
			// stays on step one.
			if(!ZennerexSaveAccount.getInstance().lockAccount(possibleTabs.get(0)))
			{
				sourceTable.unlock();
				return;
			}
			
			this.accounts.add(possibleTabs.get(0));
		}
		else
		{
			// Tabs are locked inside selectMultiChoice; any that fail to lock are silently left
			// out.
			List<BarTabAccount> selectedTabs = selectMultiChoice(possibleTabs);
			this.accounts.addAll(selectedTabs);
		}

		// For example, three tabs offered and none lockable gives an empty set, so the table is
		// unlocked and step two never starts.
		if(!this.accounts.isEmpty())
		{
			this.gotSelectTabsDone();
		}
		else
		{
			sourceTable.unlock();
		}

	}
	
	private List<BarTabAccount> selectMultiChoice(List<BarTabAccount> possibleAccounts)
	{
		
		this.selectionModel = new DataScrollPaneModel(3, 6);
		this.selectionModel.setItems(possibleAccounts, true, false,false);
		CustomScrollPane scrolly = new CustomScrollPane(this.selectionModel);
		// Selections are read only after this dialog returns.
		Dialogs.displayOkDialog(scrolly, "Please select tabs to transfer");
		List<Displayable> selections = this.selectionModel.getSelections(); 
		// Cleared so later swipes fall through to picking a tab directly.
		this.selectionModel = null;
		// A null or empty selection returns an empty list, which gotSourceTable treats as nothing
		// to move.
		if(selections != null && !selections.isEmpty())
		{
			List<BarTabAccount> barTabSelections = new ArrayList<BarTabAccount>();
			for (Displayable account : selections)
			{
				BarTabAccount nextAccount = (BarTabAccount) account;
				if(nextAccount.lock(LoginManager.getInstance().getUser()))
				{
					barTabSelections.add(nextAccount);
				}
			}
			return barTabSelections;
		}
		
		return Collections.emptyList();
	}

	public void gotCustomerCard(CustomerCard card)
	{
		CustomerCardHelper helper = new CustomerCardHelper();
		BarTabAccount account = helper.getBarTabForCard(card);
		if(account == null)
		{
			return;
		}
		
		// While the chooser is open, a card only marks that tab in its list instead of
		// finishing the step.
		if(selectionModel != null) //Pick multiple..
		{
			this.selectionModel.setSelected(account);
		}
		else if(ZennerexSaveAccount.getInstance().lockAccount(account) == false)
		{
			Dialogs.displayOkDialog("That Tab is locked by another user.","Cannot lock Tab");
		}
		else
		{
			// This path locks only the tab, never a table, before moving on to step two.
			this.accounts.add(account);
			this.gotSelectTabsDone();
		}
	}
	
	
	public void gotSelectTabsDone()
	{
		// Step-one handlers are disconnected before step two connects its own, so a table tap now
		// reaches only gotTargetTable.
		this.bar.cancel.disconnect(this);
		this.tablePanel.tableSelected.disconnect(this);
		ZenneRexInputAdapter.getInstance().customerCardInput.disconnect(this);
		// Closes the first popup. The same tablePanel is then placed in a fresh popup.
		this.popup.gotOk();
		
		this.popup = new PopupWindow();
		this.popup.setComponent(this.tablePanel);
		
		this.bar = this.popup.getNavBar();
		this.bar.removeRight(this.bar.getOkButton());
		this.bar.cancel.connect(this, "gotCancel");
		this.tablePanel.tableSelected.connect(this, "gotTargetTable");
		this.bar.setText("Please select the target table.");
		
		JButton noTableButton = this.bar.constructButton(IconLoader.get("/zennerex/images/card.png"), "No Table", "noTable");
		noTableButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Null skips every target check and leaves the tabs linked to no table.
				gotTargetTable(null);
			}
		});
		OrderMateTheme.setupTransparentButton(noTableButton);
		this.bar.addRight(noTableButton);

		this.popup.startFillTheFrame();
	}
	
	public void gotCancel()
	{
		done();
	}

	public void gotTargetTable(LogicalTable table)
	{
		if(table != null)
		{
			if(table.equals(this.sourceTable))
			{
				Dialogs.displayOkDialog("Cannot transfer to own table","Choose another table");
				return;
			}
			
			// A table holding a TableAccount is refused.
			if(table.getAccount() != null)
			{
				Dialogs.displayOkDialog("Cannot transfer to a table with a TableAccount upon it.","Cannot link to table");
				return;
			}
			
			EventContext context = LoginManager.getEventContext();
			if(!table.lock(context.getUser()))
			{
				Dialogs.displayOkDialog("This table is locked by another user.","Cannot link to table");
				return;
			}
			
			// When reservation rules refuse the table, the lock just taken is released.
			// targetTable is still unset then, so done() won't unlock it a second time.
			if(!this.reservationUtils.isTableSelectable(table))
			{
				table.unlock();
				return;
			}
		}
		
		this.targetTable = table;
		// Disconnected before the transfer so cancel cannot trigger done() again.
		this.bar.ok.disconnect(this);
		this.bar.cancel.disconnect(this);
	
		//Right, lets move it!
		performTransfer();

		this.popup.gotOk();
		done();
		
	}
	
	private void performTransfer()
	{
		if(!this.accounts.isEmpty())
		{
			for (BarTabAccount account : this.accounts)
			{
				// The old table is captured before delinking so the delink notice can name it.
				LogicalTable existingTable = account.getLogicalTable();
				account.delinkFromLogicalTable();
				ReservationNotifier.notifyForDelinkedAccount(existingTable, account, ReservationNotifier.DelinkReason.TRANSFER);
				// With a null target the tab is only delinked, yet it is still saved, and
				// notifyForLinkedAccount still receives the null target.
				if(this.targetTable != null)
				{
					account.linkToLogicalTable(this.targetTable);
				}
				account.save();
				ReservationNotifier.notifyForLinkedAccount(this.targetTable, account);
			}
		}
	}
	
	private void done()
	{
		ZenneRexInputAdapter.getInstance().customerCardInput.disconnect(this);
		
		if(this.sourceTable != null)
		{
			this.sourceTable.unlock();
		}
		
		// Iterates accounts, so calling done() before startMoveTabs would hit a null set.
		for (Account account : this.accounts)
		{
			account.unlock();
		}

		if(this.targetTable != null)
		{
			this.targetTable.unlock();
		}
		
		this.done.emit();
	}
}
