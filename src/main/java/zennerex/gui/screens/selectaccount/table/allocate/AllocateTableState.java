/*
 * Screen where an unallocated account is assigned either to a table picked on the graphical
 * selection panel or to no table through the nav bar button. gotUnallocatedAccount has to run
 * first: it locks the account and stores it, and until then table picks emit nothing. gotTable
 * checks the target table against the account type, asks for confirmation through dialogs, and
 * then emits accountAllocated. Going back unlocks any stored account and emits back.
 */
package zennerex.gui.screens.selectaccount.table.allocate;

import au.com.ordermate.util.HtmlUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.TableAccount;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.TableGroup;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.selectaccount.table.GraphicalTableSelectionPanel;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class AllocateTableState extends AbstractScreen {
	
	/**
	 * Emitted with the chosen table, or null for no table, together with the account; the
	 * allocation itself is left to listeners.
	 */
	public final Signal<LogicalTable, Account, ?,?,?> accountAllocated = Signals.createSignal(LogicalTable.class, "table", Account.class, "account");
	public final Signal<?, ?,?,?,?> back = Signals.createSignal();
	
	private final GraphicalTableSelectionPanel selectionPanel;
	
	private final NavBar nav = new NavBar();
	/**
	 * Holds an account only after lockAccount succeeded, and is null otherwise. gotBack unlocks
	 * it.
	 */
	private Account unallocatedAccount;
	
	public AllocateTableState() {
		super();
		nav.addLeft(nav.getBackButton());
		nav.back.connect(this, "gotBack");

		JButton b = nav.constructButton(IconLoader.get("/zennerex/images/addCard.png"), "Order Without Table", "noTable");

		nav.addRight(b);
		b.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A null table means ordering without a table.
				gotTable(null);
			}
		});
		selectionPanel = new GraphicalTableSelectionPanel(false, Terminal.getLocalHost().getGtl());
		selectionPanel.tableSelected.connect(this, "gotTable");
	}
	
	protected void gotTable(LogicalTable table) {
		// The no-table case skips every check and emits at once, provided an account is held.
		if (table == null && unallocatedAccount != null) {
			accountAllocated.emit(table, unallocatedAccount);
			return;
		}
		
		// Checks run only when the target table already has an account; an empty table goes
		// straight to the emit at the end.
		if(table != null && table.hasAccount() && unallocatedAccount != null) {
			if (AccountType.tableType.equals(unallocatedAccount.getAccountType())) {
				// A table account with a moved (debtor) transaction cannot be merged into an
				// occupied table; LogicalTableAllocatorFactory tests the same condition.
				if (checkForDebtorPayment()) {
					Dialogs.displayOkDialog(getDebtorPaymentMessage(), "Unallocated Table has debtor payment");
					return;
				}
				// Declining aborts the allocation. Accepting for an account that has payments
				// needs a second confirmation, because those transactions are transferred
				// permanently.
				if (Dialogs.displayChoiceDialog(getConfirmTransferMessage(table), "Table has an account",
						true)) {
					if (unallocatedAccount.hasPayments()) {
						if (!Dialogs.displayChoiceDialog(getWarningFinanceTransactionMessage(),
								"Unallocated account has payments", true)) {
							return;
						}
					}
				} else {
					return;
				}
			} else if (AccountType.barTabType.equals(unallocatedAccount.getAccountType())) {
				// The table here already has an account, so a bar tab is refused unless the table
				// also has bar tabs.
				if (table.getBarTabs().isEmpty()) {
					Dialogs.displayOkDialog("You can only assign a BarTab to an empty table, or one with BarTabs already assigned.", "Table has a Table Account");
					return;
				}
			}
		}
		// Reached for empty tables, accepted confirmations and other account types.
		if (unallocatedAccount != null) {
			accountAllocated.emit(table, unallocatedAccount);
		}
	}
	
	private boolean checkForDebtorPayment() {
		// Any single transaction with a moved transaction is enough to block the allocation.
		for (FinanceTransaction txn : unallocatedAccount.getFinanceTransactions()) {
			if (txn.getMovedTransaction() != null)
				return true;
		}
		return false;
	}

	private String getDebtorPaymentMessage() {
		StringBuilder sb = new StringBuilder();
		sb.append("You cannot allocate this account with debtor payment to a table that is occupied.")
		.append(HtmlUtils.newline(1)).append("Please choose another table.");
		return HtmlUtils.html(sb.toString());
	}
	
	private String getConfirmTransferMessage(LogicalTable table) {
		StringBuilder tableMessage = new StringBuilder("Table ");
		tableMessage.append(table).append(" is already in use.")
				.append(HtmlUtils.newline(1))
				.append(" If you continue, the unallocated items will be added to table ").append(table);
		return HtmlUtils.html(tableMessage.toString());
	}
	
	private String getWarningFinanceTransactionMessage() {
		StringBuilder warningMessage = new StringBuilder();
		warningMessage.append(HtmlUtils.boldColor("Warning: ", "RED")).append(" Account has transactions these will be permanently transferred to the selected account.")
				.append(HtmlUtils.newline(1))
				.append("Are you sure you want to continue?");
		return HtmlUtils.html(warningMessage.toString());
	}
	
	protected void gotBack() {
		// Releases the lock taken in gotUnallocatedAccount before leaving.
		if (unallocatedAccount != null) {
			unallocatedAccount.unlock();
		}
		back.emit();
	}

	public void gotUnallocatedTableAccount(TableAccount account) {
		gotUnallocatedAccount(account);
	}
	
	public void gotUnallocatedAccount(Account account) {
		display();
		if (account != null) {
		// Only an account that was locked successfully is stored. A failed lock or a null account
		// resets the screen to its prompt state.
		if (ZennerexSaveAccount.getInstance().lockAccount(account)) {
			nav.setText("Select target table");
			display();
			unallocatedAccount = account;
			// The loop breaks after the first pass, so only the first table group is selected, and
			// nothing is selected when there are no groups.
			for (TableGroup group : selectionPanel.getTableGroups()) {
				selectionPanel.setCurrentTableGroup(group);
				break;
			}
		} else {
			unallocatedAccount = null;
			nav.setText("Select account to allocate");
		}
		} else {
			unallocatedAccount = null;
			nav.setText("Select account to allocate");
		}
	}
	
	@Override
	public JComponent getMainArea() {
		return selectionPanel;
	}
	
	public NavBar getNavBar() {
		return nav;
	}
}
