/*
 * Builds a plain-text report of one gift voucher and shows it in a dialog. The constructor fixes
 * the voucher, and each call to showTransactionsReport reads its fields and transactions again and
 * opens a new dialog.
 */
package zennerex.guikit.vouchers;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ordermate.database.finance.giftvoucher.GiftVoucher;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;

import zennerex.guikit.dialogs.Dialogs;

/**
 * Shows a gift voucher in a window over the screen: its code, value and expiry, then its
 * transactions one a line.
 */
public class ShowVoucherUtils {

	/**
	 * Set once, so every report this instance makes describes the same voucher.
	 */
	private final GiftVoucher voucher;

	public ShowVoucherUtils(GiftVoucher voucher) {
		this.voucher = voucher;
	}

	public void showTransactionsReport() {
		StringBuilder text = new StringBuilder();
		text.append(Internationalization.getLiteralFor("VOUCHER_ID")).append(": ").append(voucher.getUniqueId()).append('\n');
		text.append(Internationalization.getLiteralFor("VALUE")).append(": ").append(voucher.getCachedValue()).append('\n');
		// A blank line separates the header from the transaction lines; with no transactions the
		// report ends here.
		text.append(Internationalization.getLiteralFor("EXPIRES")).append(": ").append(voucher.getExpiryDateTime()).append("\n\n");
		for (GiftVoucherTransaction transaction : voucher.getTransactions()) {
			text.append(transaction.getLabel()).append('\n');
		}
		// 15 rows by 40 columns is the area's preferred size, and the scroll pane handles longer
		// reports; the name voucherReport lets tests find the area.
		JTextArea area = new JTextArea(text.toString(), 15, 40);
		area.setEditable(false);
		area.setFont(OrderMateTheme.getMediumFont());
		area.setName("voucherReport");
		Dialogs.displayDialog(new JScrollPane(area), Internationalization.getLiteralFor("VOUCHER_TRANSACTIONS"), false);
	}
}
