// Stand-in for ordermate.database.finance.transactions.VoucherTopupReversalHelper: the voucher top-ups marked for reversal while refunding a closed account, reversed together.
package ordermate.database.finance.transactions;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.EventContext;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.finance.giftvoucher.VoucherError;
import ordermate.database.finance.giftvoucher.VoucherResponse;
import ordermate.database.sales.Account;

public class VoucherTopupReversalHelper {
	private final List<GiftVoucherTransaction> marked = new ArrayList<GiftVoucherTransaction>();

	public VoucherTopupReversalHelper() {
	}

	public void markForReversal(GiftVoucherTransaction topup) {
		if (!marked.contains(topup)) {
			marked.add(topup);
		}
	}

	public boolean hasReversals() {
		return !marked.isEmpty();
	}

	public void clear() {
		marked.clear();
	}

	/**
	 * Takes each marked top-up back off its voucher, on the account; a top-up already spent is refused. The refusals,
	 * or null when nothing was marked.
	 */
	public List<VoucherResponse> reverseAll(Account account, EventContext context) {
		if (marked.isEmpty()) {
			return null;
		}
		List<VoucherResponse> errors = new ArrayList<VoucherResponse>();
		for (GiftVoucherTransaction topup : marked) {
			if (topup.getAmount().greaterThan(topup.getGiftVoucher().getBalance())) {
				errors.add(VoucherResponse.refused(VoucherError.INSUFFICIENT_FUNDS, topup, topup.getGiftVoucher()));
				continue;
			}
			GiftVoucherTransaction reversal = new GiftVoucherTransaction(topup.getAmount().negate(), topup.getGiftVoucher(), null, topup, account, context);
			reversal.setAuthorised(true);
			reversal.setConfirmed(true);
			account.addVoucherTransaction(reversal);
			reversal.save();
		}
		return errors;
	}
}
