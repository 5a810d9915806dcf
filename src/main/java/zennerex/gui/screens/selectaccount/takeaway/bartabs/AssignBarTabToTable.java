/*
 * Lets the user pick a table on a graphical table panel and links a bar tab account, handed over
 * earlier, to that table. doMoveBarTabToTable must run first: it stores the tab, shows the screen
 * and selects the first table group. The panel's tableSelected signal then calls gotTable, which
 * checks the table, moves the tab onto it, saves the tab, notifies reservations and emits the back
 * signal to leave the screen.
 */
package zennerex.gui.screens.selectaccount.takeaway.bartabs;

import java.util.Iterator;

import javax.swing.JComponent;

import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.TableGroup;
import ordermate.integration.reservations.ReservationNotifier;
import ordermate.signals.Signal;

import zennerex.LoginManager;
import zennerex.gui.screens.reservations.WMReservationUtils;
import zennerex.gui.screens.selectaccount.table.GraphicalTableSelectionPanel;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class AssignBarTabToTable extends AbstractScreen
{
	private final GraphicalTableSelectionPanel selectionPanel;
	private final NavBar nav;
	private BarTabAccount sourceBarTabAccount;

	private final WMReservationUtils reservationUtils = new WMReservationUtils();

	public AssignBarTabToTable()
	{
		nav = new NavBar();
		nav.addLeft(nav.getBackButton());
		
		selectionPanel = new GraphicalTableSelectionPanel(false, Terminal.getLocalHost().getGtl());
		selectionPanel.tableSelected.connect(this, "gotTable");
	}
	
	/**
	 * A table that already has an account is refused. A table owned by another user is refused
	 * when this user cannot take its lock. Because of the short-circuit, no lock is attempted when
	 * the current user already owns the table.
	 */
	protected void gotTable(LogicalTable table)
	{
		if(table.getAccount() != null)
		{	//TODO: Implement multiple accounts
			//TODO: i18n
			Dialogs.displayOkDialog("This table already has a non-tab account upon it.", "Table Account");
		}
		else if(LoginManager.getInstance().getUser().equals(table.getUser()) == false && table.lock(LoginManager.getInstance().getUser()) == false) 
		{
			//TODO: i18n
			Dialogs.displayOkDialog("This table is locked by " + table.getUser(), "Account Locked");
		}
		else
		{
			// Duration is asked for only when the table has no bar tabs yet; otherwise 0 is
			// stored. A result of -1 aborts: the table is unlocked and the tab is left unchanged.
			int duration = 0;
			if (table.getBarTabs().size() == 0)
			{
				duration = reservationUtils.determineDuration(table);
				if (duration == -1)
				{
					table.unlock();
					return;
				}
			}
			sourceBarTabAccount.setDuration(duration);
			
			// A tab already sitting on a different table is delinked first, and that table's
			// reservation is notified with CLOSE. Reassigning the tab to the same table skips this
			// step.
			LogicalTable existingTable = sourceBarTabAccount.getLogicalTable();
			if (existingTable != null && !table.equals(existingTable))
			{
				sourceBarTabAccount.delinkFromLogicalTable();
				ReservationNotifier.notifyForDelinkedAccount(existingTable, sourceBarTabAccount, ReservationNotifier.DelinkReason.CLOSE);
			}
			
			sourceBarTabAccount.linkToLogicalTable(table);
			sourceBarTabAccount.save();
			table.unlock();
			ReservationNotifier.notifyForLinkedAccount(table, sourceBarTabAccount);

			// Disconnecting before emitting back stops this screen from reacting to further table
			// selections on the panel.
			selectionPanel.tableSelected.disconnect(this);
			getBackSignal().emit();
		}
	}
	
	@Override
	public JComponent getMainArea()
	{
		return selectionPanel;
	}
	
	public NavBar getNavBar()
	{
		return nav;
	}

	/**
	 * The account must be a BarTabAccount or the cast throws ClassCastException.
	 */
	public void doMoveBarTabToTable(Account account)
	{
		//TODO: Maybe better to use Generic
		sourceBarTabAccount = (BarTabAccount)account;
		nav.setText("Select target table");

		display();
		
		// When there are no table groups, the panel keeps whatever group it already has.
		Iterator iterator = selectionPanel.getTableGroups().iterator();
		if (iterator.hasNext())
		{
			TableGroup group = (TableGroup)iterator.next();
			selectionPanel.setCurrentTableGroup(group);
		}
	}
	
	public Signal getBackSignal()
	{
		return nav.back;
	}
}
