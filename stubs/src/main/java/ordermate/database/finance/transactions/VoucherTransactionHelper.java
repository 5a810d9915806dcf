// Stand-in for ordermate.database.finance.transactions.VoucherTransactionHelper: the balance left on a voucher after a voucher payment.
package ordermate.database.finance.transactions;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import au.com.ordermate.util.Price;
import ordermate.database.finance.giftvoucher.GiftVoucher;
import ordermate.database.sales.Account;

public class VoucherTransactionHelper {
	private static final VoucherTransactionHelper INSTANCE = new VoucherTransactionHelper();

	public static VoucherTransactionHelper getInstance() {
		return INSTANCE;
	}

	/** What the voucher of a voucher payment still holds; zero for other payments. */
	public Price getRemainingBalance(FinanceTransaction txn) {
		return txn instanceof VoucherTransaction ? ((VoucherTransaction) txn).getRemainingBalance() : Price.ZERO_DOLLAR;
	}

	public String getRemainingBalanceString(VoucherTransaction txn) {
		return "Voucher balance remaining: " + txn.getRemainingBalance();
	}

	/** The expiry a top-up of the voucher gets: the voucher's own if it has one still to come, else a year from now. */
	public Date returnExpiryDateForVoucher(GiftVoucher voucher) {
		Date expiry = voucher == null ? null : voucher.getExpiryDateTime();
		if (expiry != null && expiry.after(new Date())) {
			return expiry;
		}
		Calendar inAYear = Calendar.getInstance();
		inAYear.add(Calendar.YEAR, 1);
		return inAYear.getTime();
	}

	/** The voucher of the account's last active voucher payment, or null. */
	public GiftVoucher getLastValidRedeemVoucher(Account account) {
		List<FinanceTransaction> txns = account.getFinanceTransactions();
		for (int i = txns.size() - 1; i >= 0; i--) {
			if (txns.get(i).isActive() && txns.get(i) instanceof VoucherTransaction) {
				return ((VoucherTransaction) txns.get(i)).getGiftVoucher();
			}
		}
		return null;
	}
}
