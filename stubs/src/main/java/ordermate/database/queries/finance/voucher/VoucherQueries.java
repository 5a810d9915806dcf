// Stand-in for ordermate.database.queries.finance.voucher.VoucherQueries: finding gift voucher transactions and providers.
package ordermate.database.queries.finance.voucher;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PropertiedObject.Property;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.integration.giftvoucher.GiftVoucherConfiguration;
import ordermate.database.searchers.reports.vouchers.VoucherTransactionSearcher;

public class VoucherQueries {

	/**
	 * The latest transaction of each value of the property (e.g. of each voucher), newest first;
	 * at most limit rows (zero for all); without vouchers holding nothing when hideZero.
	 */
	public static List<GiftVoucherTransaction> getLastActive(int limit, Property<?> groupBy, boolean hideZero) {
		VoucherTransactionSearcher searcher = new VoucherTransactionSearcher();
		searcher.setGroupByProperty(groupBy);
		searcher.setLimit(limit);
		searcher.setHideZeroDollarFilter(hideZero ? Boolean.TRUE : null);
		return searcher.search();
	}

	/** The active providers that can generate new vouchers. */
	public static List<GiftVoucherConfiguration> getActiveAutogenVoucherProviders() {
		return PersistenceManager.getObjectList(GiftVoucherConfiguration.class, Query.select(GiftVoucherConfiguration.class)
				.equals(GiftVoucherConfiguration.Properties.ACTIVE, Boolean.TRUE).equals(GiftVoucherConfiguration.Properties.AUTO_GENERATE, Boolean.TRUE)
				.orderBy(GiftVoucherConfiguration.Properties.NAME).toString());
	}
}
