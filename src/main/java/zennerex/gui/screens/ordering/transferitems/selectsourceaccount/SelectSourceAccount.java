/*
 * Account-picking screen for the source side of an item transfer. It builds one selection screen
 * for each mode configured on the local terminal whose name matches one of seven strings, and
 * skips any other name. Each screen is registered as a GUI state under the mode's label, and its
 * accountSelected signal goes to gotAccount. Its nav bar is cut down to a back button and a
 * transfer title. The table screen also forwards table taps and multi-account selections, and
 * gotTable turns away empty tables.
 */
package zennerex.gui.screens.ordering.transferitems.selectsourceaccount;

import java.util.Iterator;
import java.util.List;

import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.TerminalMode;
import ordermate.database.sales.Account;
import ordermate.database.tables.LogicalTable;

import zennerex.gui.screens.selectaccount.AbstractAccountSelection;
import zennerex.gui.screens.selectaccount.SelectAccount;
import zennerex.gui.screens.selectaccount.online.OnlineAccountSelection;
import zennerex.gui.screens.selectaccount.phone.PhoneSelection;
import zennerex.gui.screens.selectaccount.table.TableAccountSelection;
import zennerex.gui.screens.selectaccount.takeaway.DriveThruSelection;
import zennerex.gui.screens.selectaccount.takeaway.TakeawaySelection;
import zennerex.gui.screens.selectaccount.takeaway.bartabs.BarTabSelection;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class SelectSourceAccount extends SelectAccount
{
	@Override
	protected void initScreens (boolean isUnallocatedTables)
	{
		Terminal myTerminal = Terminal.getLocalHost ();
		// Modes are read through a raw iterator and cast, so every element must be a TerminalMode.
		Iterator it = myTerminal.getTerminalModes().iterator();
		while (it.hasNext())
		{
			TerminalMode mode = (TerminalMode) it.next();
			if (mode.getMode().equals("Tables"))
			{
				// This screen is kept in the inherited tables field. Unlike the other modes, it
				// also forwards table taps and multi-account selections.
				tables = new TableAccountSelection (true, false);
				tables.setDisplayLastTableAccessedText(false);
				tables.tableSelected.connect(this, "gotTable");
				tables.accountsSelected.connect(this, "gotAccountsSelected");
				tables.setAllowInterfaceUnlocking(true);

				setupSelectScreen(mode, tables);
			}

			else if (mode.getMode().equals("Phone"))
				setupSelectScreen(mode, new PhoneSelection(false));

			else if (mode.getMode().equals("Phone with Delivery"))
				setupSelectScreen(mode, new PhoneSelection(true));

			else if (mode.getMode().equals("Takeaway"))
				setupSelectScreen(mode, new TakeawaySelection());

			else if (mode.getMode().equals("Drive Thru"))
				setupSelectScreen(mode, new DriveThruSelection());

			else if (mode.getMode().equals("Bar Tabs"))
				setupSelectScreen(mode, new BarTabSelection(false));
			
			else if (mode.getMode().equals("Online"))
				setupSelectScreen(mode, new OnlineAccountSelection());
				
		}
	}

	private void setupSelectScreen (TerminalMode mode, AbstractAccountSelection screen)
	{
		addGuiState (screen, mode.getLabel());

		screen.accountSelected.connect(this, "gotAccount");

		setupNavBar(screen.getNavBar());
	}
	
	@Override
	protected void setupNavBar (NavBar nav)
	{
		// Everything is hidden first, so the back button re-added next is the only control this
		// method puts on the bar.
		nav.hideAllButtons();
		
		nav.addLeft(nav.getBackButton());
		
		nav.back.connect(back, "emit");
		
		nav.setText("Select account to transfer");
	}

	public void gotAccountsSelected (List<Account> accounts)
	{
		accountsSelected.emit(accounts);
	}
	
	@Override
	public void gotTable (LogicalTable theTable)
	{
		// A table is rejected only when it is both unlocked and has no account; a locked table
		// with no account still goes to the base handling.
		if (!theTable.isLocked() && !theTable.hasAccount())
		{
			Dialogs.displayOkDialog("This table contains no items that can be transferred.", "Table has no items");
		}
		else
		{
			super.gotTable(theTable);
		}
	}
}
