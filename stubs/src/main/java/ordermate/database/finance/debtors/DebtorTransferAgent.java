// Stand-in for ordermate.database.finance.debtors.DebtorTransferAgent: moves sales or payments from one debtor to another.
package ordermate.database.finance.debtors;

import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.finance.debtors.transactions.DebtorPayment;
import ordermate.database.finance.debtors.transactions.DebtorSale;

public class DebtorTransferAgent {
	private final AbstractDebtor source;
	private final List<DebtorSale> sales;

	public DebtorTransferAgent(AbstractDebtor source, List<DebtorSale> sales) {
		this.source = source;
		this.sales = new ArrayList<DebtorSale>(sales);
	}

	/** What the sales to move still owe. */
	public Price getTransferSaleTotal() {
		Price total = Price.ZERO_DOLLAR;
		for (DebtorSale sale : sales) {
			total = total.add(sale.getOwing());
		}
		return total;
	}

	/** The sales, with the payments made against them and the refunds of their items, now belong to the destination. */
	public void transferSales(AbstractDebtor destination, List<DebtorSale> toMove, EventContext context) {
		for (DebtorSale sale : toMove) {
			sale.setDebtor(destination);
			sale.save();
			for (DebtorPayment payment : sale.getPayments()) {
				payment.setDebtor(destination);
				payment.save();
			}
			for (DebtorSale refund : sale.getRefunds()) {
				refund.setDebtor(destination);
				refund.save();
			}
		}
		source.refresh();
		destination.refresh();
	}

	/** The payments (unallocated ones; allocated ones leave their sale) now belong to the destination. */
	public void transferPayments(AbstractDebtor destination, List<DebtorPayment> toMove, EventContext context) {
		for (DebtorPayment payment : toMove) {
			payment.setDebtor(destination);
			payment.setDebtorSale(null);
			payment.save();
		}
		source.refresh();
		destination.refresh();
	}
}
