// Stand-in for ordermate.database.finance.debtors.DebtorSalesRefundAgent: refunds items of a debtor's sales, crediting the debtor with a negative sale of each sale refunded.
package ordermate.database.finance.debtors;

import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.sales.RefundAccount;
import ordermate.database.sales.SalesLineItem;

public class DebtorSalesRefundAgent {
	private final AbstractDebtor debtor;
	private final List<DebtorSale> sales;
	private RefundAccount refundAccount;
	private List<SalesLineItem> items = new ArrayList<SalesLineItem>();
	private final List<DebtorSale> refundSales = new ArrayList<DebtorSale>();

	public DebtorSalesRefundAgent(AbstractDebtor debtor, List<DebtorSale> sales) {
		this.debtor = debtor;
		this.sales = new ArrayList<DebtorSale>(sales);
	}

	/**
	 * A refund account, locked by the user, holding copies of the items at no quantity: the refund is booked on their sales and by the
	 * negative sales, so the account only names what was refunded.
	 */
	public RefundAccount createRefundAccount(List<SalesLineItem> toRefund, FinanceTransactionContext context) {
		refundAccount = new RefundAccount(context);
		for (SalesLineItem item : toRefund) {
			SalesLineItem copy = item.copy(context, true);
			copy.setQuantity(SalesQuantity.ZERO, context);
			refundAccount.addItem(copy);
		}
		refundAccount.lock(context.getUser());
		return refundAccount;
	}

	/** For each sale whose items are refunded, a negative sale of it crediting the debtor with those items' price, so the sale owes that less. */
	public void addRefundSale(RefundAccount account, List<SalesLineItem> toRefund, FinanceTransactionContext context, String note) {
		items = new ArrayList<SalesLineItem>(toRefund);
		for (DebtorSale sale : sales) {
			Price total = Price.ZERO_DOLLAR;
			for (SalesLineItem item : toRefund) {
				if (sale.getSaleAccount().getAllItems().contains(item)) {
					total = total.add(item.getPrice());
				}
			}
			if (!total.isZero()) {
				DebtorSale refundSale = new DebtorSale(debtor, account, total.negate(), note);
				refundSale.setRefundedSale(sale);
				refundSales.add(refundSale);
			}
		}
	}

	/** Takes the items back on their sales, closes the refund account and credits the debtor. */
	public void refund() {
		for (DebtorSale sale : sales) {
			for (SalesLineItem item : items) {
				if (sale.getSaleAccount().getAllItems().contains(item)) {
					sale.getSaleAccount().refundItem(item, refundAccount.getTerminal(), refundAccount.getUser());
					sale.getSaleAccount().save();
				}
			}
		}
		refundAccount.close(new EventContext(refundAccount.getTerminal(), refundAccount.getUser()));
		for (DebtorSale refundSale : refundSales) {
			debtor.getSales().add(refundSale);
			refundSale.save();
			refundSale.getRefundedSale().refresh();
		}
		debtor.refresh();
	}
}
