/*
 * Moves every bar tab linked to one table onto another table that the user chooses, shown as a
 * screen with a table selection and a back button. startMove locks the source table and displays
 * the screen. The selection's tableSelected signal drives gotTableSelected, which checks and locks
 * the target, may ask for confirmation, and calls doTransfer. Both tables stay locked until
 * doTransfer finishes or the user goes back, and the caller learns the outcome through the cancel
 * or done signal.
 */
package zennerex.gui.screens.ordering.transferitems;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import ordermate.database.EventContext;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.database.users.User;
import ordermate.integration.reservations.ReservationNotifier;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.selectaccount.table.TableAccountSelection;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class QuickMoveBartabs extends AbstractScreen{
	private LogicalTable sourceTable;
	/**
	 * Emitted after the user backs out, once the source table has already been unlocked.
	 */
	Signal cancel = Signals.createSignal();
	/**
	 * Emitted once doTransfer has relinked the tabs and released both tables.
	 */
	Signal done = Signals.createSignal();
	private TableAccountSelection selectTable;
	private NavBar nav;
	
	QuickMoveBartabs(LogicalTable toMove){
		sourceTable = toMove;
	}
	
	/**
	 * Must run before the screen is shown, since getMainArea and getNavBar return the selection
	 * and nav bar created here.
	 */
	void startMove(){
		// The source table is locked before a target is chosen and is unlocked at the end of
		// doTransfer or when the user goes back.
		sourceTable.lock(LoginManager.getInstance().getUser());
		selectTable = new TableAccountSelection();
		selectTable.tableSelected.connect(this, "gotTableSelected");
		
		nav = new NavBar();
		nav.addLeft(nav.getBackButton());
		nav.back.connect(this, "gotBack");
		nav.setText("Please select the target table...");
		
		display();
	}
	
	@Override
	public JComponent getMainArea() {
		return selectTable.getMainArea();
	}

	public NavBar getNavBar() {
		return nav;
	}

	public void gotBack(){
		sourceTable.unlock();
		cancel.emit();
	}

	/**
	 * A rejection leaves the source locked and the selection on screen so the user can pick again.
	 * The target is locked only after it passes the same-table and regular-account checks, and it
	 * is unlocked again if the user declines the confirmation.
	 */
	public void gotTableSelected(LogicalTable selected){
		if(selected == null){
			return;
		}
		if(sourceTable.equals(selected)){
			StringBuilder SB = new StringBuilder("<html>Cannot move to the same Table Account<br>");
			SB.append("<br>Please choose another table.</html");
			Dialogs.displayOkDialog(SB.toString(), "Same Table");
			return;
		}
		if(selected.getAccount() != null){ // can only move tabs to table accts that dont yet exist
			StringBuilder SB = new StringBuilder("<html>This table has a regular Table Account<br>");
			SB.append("on it.<br>BarTabs Accounts can only be linked to empty tables<br>");
			SB.append("or tables with other bartabs on them.</html");
			Dialogs.displayOkDialog(SB.toString(), "Cannot Move To This Table");
			return;
		}
		User user = LoginManager.getInstance().getUser();
		if(!selected.lock(user)){
			Dialogs.displayOkDialog("<html>This table is currently locked by another user.</html>", "Table Locked");
			return;
		}
		boolean goAhead = true;
		if(SystemProperty.getInstance().isShowTransferSummary()){
			goAhead = confirmTransfer(selected);
		}
		if(goAhead){
			doTransfer(user, selected);
		}
		else selected.unlock();
	}
	
	/**
	 * Builds an HTML ordered list of tab labels. For example, with 12 tabs the loop appends nine
	 * labels, count reaches 9, and since 9 < 12 it adds "3 more..." before stopping.
	 */
	private boolean confirmTransfer(LogicalTable selection){
		List<BarTabAccount> barAccounts = sourceTable.getBarTabs();
		StringBuilder SB = new StringBuilder("<html>Confirm to move Tabs:<ol>");
		int count = 0;
		for(BarTabAccount account : barAccounts){
			SB.append("<li>");
			SB.append(account.getLabel());
			SB.append("</li>");
			if(++count > 8){
				if(count < barAccounts.size()){
					SB.append("<li>").append(barAccounts.size() - count).append(" more...</li>");
				}
				break;
			}
		}
		SB.append("</ol>To table ").append(selection.getLabel()).append("?");
		return Dialogs.displayChoiceDialog(SB.toString(), "Confirm Move Tabs", true);
		
	}
	
	private void doTransfer(User user, LogicalTable targetTable){
		// Loops over a copy, so the loop is unaffected if relinking changes the list that
		// getBarTabs returns.
		List<BarTabAccount> accounts = new ArrayList<BarTabAccount>(sourceTable.getBarTabs());
		boolean goAhead = true;
		EventContext context = LoginManager.getEventContext();
		for(BarTabAccount account : accounts){
			goAhead = true;
			// A tab the user already holds is used as it is. A tab that cannot be locked is
			// skipped and stays on the source table.
			if(!account.isLocked(user)){
				goAhead = account.lock(user);
			}
			if(goAhead){
				// The old table is captured before delinking so the delink notification can still
				// name it.
				LogicalTable existingTable = account.getLogicalTable();
				account.delinkFromLogicalTable();				
				ReservationNotifier.notifyForDelinkedAccount(existingTable, account, ReservationNotifier.DelinkReason.TRANSFER);
				account.linkToLogicalTable(targetTable);
				ZennerexSaveAccount.getInstance().saveAccount(account, context);				
				ReservationNotifier.notifyForLinkedAccount(targetTable, account);
				// Every moved tab is unlocked here, including one the user had locked before the
				// move.
				account.unlock();
			}
		}
		sourceTable.unlock();
		targetTable.unlock();
		done.emit();
	}
	
}
