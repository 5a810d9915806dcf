// Stand-in for ordermate.database.searchers.reports.debtor.DebtorOutstandingItemsReportSearcher: finds the items of a debtor's sales that are not fully paid.
package ordermate.database.searchers.reports.debtor;

import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.oquery.search.PropertySearcher;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.transactions.DebtorPayment;
import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.database.reports.debtor.DebtorOutstandingItemsReport;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;

public class DebtorOutstandingItemsReportSearcher extends PropertySearcher<DebtorOutstandingItemsReport> {
	private AbstractDebtor debtor;

	public DebtorOutstandingItemsReportSearcher() {
		super(DebtorOutstandingItemsReport.class);
	}

	public void setDebtorSearch(AbstractDebtor debtor) {
		this.debtor = debtor;
	}

	/** One row per item (id as sales_item) on an account whose debtor sale, less the refunds of its items, still owes more than its payments not refunded. */
	public ObjectQuery getBaseQuery() {
		String item = SalesLineItem.TABLE_NAME;
		ObjectQuery query = Query.selectFunc(item + ".id AS sales_item").instanceOf(SalesItem.class);
		query.whereFunction("EXISTS (SELECT 1 FROM " + DebtorSale.TABLE_NAME + " ds WHERE ds." + DebtorSale.Properties.SALE_ACCOUNT.getColumn() + " = "
				+ item + "." + SalesLineItem.Properties.ACCOUNT.getColumn() + " AND ds." + DebtorSale.Properties.DEBTOR.getColumn() + " = "
				+ (debtor == null ? "NULL" : String.valueOf(debtor.getID())) + " AND ds.total + COALESCE(ds.tip, 0) + COALESCE((SELECT SUM(r.total) FROM "
				+ DebtorSale.TABLE_NAME + " r WHERE r." + DebtorSale.Properties.REFUNDED_SALE.getColumn() + " = ds.id), 0) > COALESCE((SELECT SUM(p.amount) FROM "
				+ DebtorPayment.TABLE_NAME + " p WHERE p." + DebtorPayment.Properties.DEBTOR_SALE.getColumn() + " = ds.id AND p." + DebtorPayment.Properties.REFUNDED.getColumn() + " IS NOT TRUE), 0))");
		return query.orderBy(SalesLineItem.Properties.ID);
	}
}
