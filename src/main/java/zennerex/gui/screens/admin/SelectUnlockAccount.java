/*
 * Account-selection screen turned to unlocking: it offers one selection screen per mode set on the
 * local terminal and unlocks whatever account or table the user picks. Picks arrive through
 * gotAccount and gotTable, which unlock through ZennerexSaveAccount and emit back only when the
 * unlock succeeds. Every sub-screen's nav bar is cut down to a back button and an unlock prompt.
 */
package zennerex.gui.screens.admin;

import java.util.Iterator;

import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.TerminalMode;
import ordermate.database.sales.Account;
import ordermate.database.tables.LogicalTable;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.selectaccount.SelectAccount;
import zennerex.gui.screens.selectaccount.online.OnlineAccountSelection;
import zennerex.gui.screens.selectaccount.phone.PhoneSelection;
import zennerex.gui.screens.selectaccount.table.TableAccountSelection;
import zennerex.gui.screens.selectaccount.takeaway.DriveThruSelection;
import zennerex.gui.screens.selectaccount.takeaway.TakeawaySelection;
import zennerex.gui.screens.selectaccount.takeaway.bartabs.BarTabSelection;
import zennerex.guikit.NavBar;

public class SelectUnlockAccount extends SelectAccount {

	@Override
	protected void initScreens(boolean isUnallocateTables) {
		Terminal myTerminal = Terminal.getLocalHost();

		// Modes are matched on their exact name. An unknown name adds no screen, and a repeated
		// mode adds a second screen.
		for (Iterator it = myTerminal.getTerminalModes().iterator(); it
				.hasNext();) {
			TerminalMode mode = (TerminalMode) it.next();

			if (mode.getMode().equals("Tables")) {
				// Only the tables screen also reports bare table picks and allows interface
				// unlocking; isUnallocateTables is passed straight through.
				tables = new TableAccountSelection(true, isUnallocateTables);
				tables.setDisplayLastTableAccessedText(false);
				tables.accountSelected.connect(this, "gotAccount");
				tables.tableSelected.connect(this, "gotTable");
				tables.setAllowInterfaceUnlocking(true);
				setupNavBar(tables.getNavBar());
				addGuiState(tables, mode.getLabel());
			} else if (mode.getMode().equals("Phone")) {
				PhoneSelection phone = new PhoneSelection(false);
				addGuiState(phone, mode.getLabel());
				phone.accountSelected.connect(this, "gotAccount");
				setupNavBar(phone.getNavBar());
			} else if (mode.getMode().equals("Phone with Delivery")) {

				PhoneSelection phone = new PhoneSelection(true);
				addGuiState(phone, mode.getLabel());
				phone.accountSelected.connect(this, "gotAccount");
				setupNavBar(phone.getNavBar());
			} else if (mode.getMode().equals("Takeaway")) {

				TakeawaySelection takeaway = new TakeawaySelection();
				addGuiState(takeaway, mode.getLabel());
				takeaway.accountSelected.connect(this, "gotAccount");
				setupNavBar(takeaway.getNavBar());
			} else if (mode.getMode().equals("Drive Thru")) {
				DriveThruSelection drivethru = new DriveThruSelection();
				addGuiState(drivethru, mode.getLabel());
				drivethru.accountSelected.connect(this, "gotAccount");
				setupNavBar(drivethru.getNavBar());
			} else if (mode.getMode().equals("Bar Tabs")) {
				BarTabSelection barTabs = new BarTabSelection(true);
				addGuiState(barTabs, mode.getLabel());
				barTabs.accountSelected.connect(this, "gotAccount");
				setupNavBar(barTabs.getNavBar());
			} else if (mode.getMode().equals("Online")) {
				OnlineAccountSelection onlineSelection = new OnlineAccountSelection();
				addGuiState(onlineSelection, mode.getLabel());
				onlineSelection.accountSelected.connect(this, "gotAccount");
				setupNavBar(onlineSelection.getNavBar());
			}
		}
	}

	@Override
	protected void setupNavBar(NavBar nav) {
		// Hiding all buttons first leaves back as the only action, and back emits this screen's
		// back signal.
		nav.hideAllButtons();
		nav.addLeft(nav.getBackButton());
		nav.back.connect(back, "emit");
		nav.setText(Internationalization
				.getLiteralFor("SELECT_ACCOUNT_TO_UNLOCK"));
	};

	@Override
	public void gotAccount(Account theAccount) {
		// A failed unlock leaves the user on the list to choose again.
		if (ZennerexSaveAccount.getInstance().unlock(theAccount)) {
			back.emit();
		}
	}

	@Override
	public void gotTable(LogicalTable theTable) {
		
		// An unlocked table with an account is handled as that account; locked tables, and tables
		// with no account, go through table unlocking.
		if(!theTable.isLocked() && theTable.hasAccount()  && theTable.getAccount() != null){
			//table itself is not locked but has an account, treat as account
			
			gotAccount(theTable.getAccount());
		}else{
			if (ZennerexSaveAccount.getInstance().unlock(theTable)) {
				// Once the table unlocks, its account is unlocked too if it is locked, so both are
				// released together.
				if(theTable.hasAccount() && theTable.getAccount() != null && theTable.getAccount().isLocked()){
					theTable.getAccount().unlock();
				}
				back.emit();
			}
		}
	}
}
