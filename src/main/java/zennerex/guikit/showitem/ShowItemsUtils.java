package zennerex.guikit.showitem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import au.com.ordermate.util.Price;

import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.transactions.DebtorPayment;
import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.database.sales.Account;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.SalesLineItem;
import ordermate.gui.SaveAccount;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;

import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

/**
 * Shows, in a window over the screen, what an account or a debtor is made of: the items of an
 * account with its total, paid and due amounts (with a button that prints its receipt), or the
 * sales and payments of a debtor.
 */
public class ShowItemsUtils {

	private final SaveAccount saveAccount;

	/** @param saveAccount prints the receipt of an account shown, from the window's print button */
	public ShowItemsUtils(SaveAccount saveAccount) {
		this.saveAccount = saveAccount;
	}

	/** The items of the account, one a line, then its total, paid and due. */
	public void showItems(ItemGroup group) {
		showGroup(group, group.getLabel());
	}

	/** The items with the prices of the price level now in use, after the level changed. */
	public void showItemsOnPriceLevelChange(ItemGroup group) {
		showGroup(group, Internationalization.getLiteralFor("PRICE_LEVEL_CHANGED"));
	}

	private void showGroup(final ItemGroup group, String title) {
		PopupWindow window = new PopupWindow(false);
		window.setComponent(textPane(describe(group, group.getPaid(), group.getDue())));
		window.setText(title);
		JButton print = window.getNavBar().getPrintButton();
		print.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAccount.printReceiptDockets(group);
			}
		});
		window.getNavBar().addRight(print);
		window.start();
	}

	/**
	 * The debtor's sales, each with the items and total of its account, what is paid on it (at the account and by the debtor) and
	 * what the debtor still owes on it.
	 */
	public void showDebtorAccounts(List<DebtorSale> sales) {
		StringBuilder text = new StringBuilder();
		for (DebtorSale sale : sales) {
			Account account = sale.getSaleAccount();
			Price owing = sale.getOwing();
			text.append(sale.getLabel()).append('\n').append(describe(account, account.getPaid().add(sale.getPaid()), owing)).append('\n');
		}
		show(text.toString(), Internationalization.getLiteralFor("DEBTOR_SALES"));
	}

	/** The debtor's payments, one a line. */
	public void showDebtorFinanceTransactions(AbstractDebtor debtor, List<DebtorPayment> payments) {
		StringBuilder text = new StringBuilder();
		for (DebtorPayment payment : payments) {
			text.append(payment.getLabel()).append('\n');
		}
		show(text.toString(), debtor.getLabel());
	}

	private static String describe(ItemGroup group, Price paid, Price due) {
		StringBuilder text = new StringBuilder();
		for (SalesLineItem item : group.getItems()) {
			text.append(item.getLabel()).append('\t').append(item.getPrice()).append('\n');
		}
		text.append('\n');
		text.append(Internationalization.getLiteralFor("TOTAL")).append('\t').append(group.getTotal()).append('\n');
		text.append(Internationalization.getLiteralFor("PAID")).append('\t').append(paid).append('\n');
		text.append(Internationalization.getLiteralFor("DUE")).append('\t').append(due).append('\n');
		return text.toString();
	}

	private static void show(String text, String title) {
		Dialogs.displayDialog(textPane(text), title, false);
	}

	private static JScrollPane textPane(String text) {
		JTextArea area = new JTextArea(text, 15, 40);
		area.setEditable(false);
		area.setFont(OrderMateTheme.getMediumFont());
		area.setName("itemsText");
		return new JScrollPane(area);
	}
}
