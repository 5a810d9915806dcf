// Stand-in for ordermate.database.searchers.reports.vouchers.VoucherTransactionSearcher: finds gift voucher transactions (the latest of each voucher when grouped), newest first.
package ordermate.database.searchers.reports.vouchers;

import java.text.SimpleDateFormat;

import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.oquery.search.PropertySearcher;
import au.com.ordermate.persistence.PropertiedObject.Property;
import ordermate.database.finance.giftvoucher.GiftVoucher;
import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.database.searchers.filter.DateRangeSearchFilter;
import ordermate.database.searchers.filter.ValueSearchFilter;

public class VoucherTransactionSearcher extends PropertySearcher<GiftVoucherTransaction> {
	private static final String TXN = GiftVoucherTransaction.TABLE_NAME;

	/** The days (inclusive) the transaction was made on. */
	private final DateRangeSearchFilter createdDayRangeFilter = new DateRangeSearchFilter(GiftVoucherTransaction.Properties.CREATION_DATE) {
		public void addToQuery(ObjectQuery query) {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			String column = "CAST(" + GiftVoucherTransaction.Properties.CREATION_DATE.getQualifiedColumn() + " AS DATE)";
			if (getStart() != null) {
				query.whereFunction(column + " >= DATE '" + day.format(getStart()) + "'");
			}
			if (getEnd() != null) {
				query.whereFunction(column + " <= DATE '" + day.format(getEnd()) + "'");
			}
		}
	};
	/** The voucher's code starts with the value (any case). */
	private final ValueSearchFilter<String> uuidPrefixFilter = new ValueSearchFilter<String>(GiftVoucher.Properties.UNIQUE_ID) {
		public boolean hasSearchValue() {
			return getSearchValue() != null && getSearchValue().length() > 0;
		}

		public void addToQuery(ObjectQuery query) {
			query.whereFunction(GiftVoucherTransaction.Properties.GIFT_VOUCHER.getQualifiedColumn() + " IN (SELECT id FROM " + GiftVoucher.TABLE_NAME
					+ " WHERE LOWER(unique_id) LIKE '" + getSearchValue().toLowerCase().replace("'", "''") + "%')");
		}
	};

	private Property<?> groupBy;
	private int limit = -1;
	private Boolean hideZeroDollar;

	public VoucherTransactionSearcher() {
		super(GiftVoucherTransaction.class);
		addSearchFilter(createdDayRangeFilter);
		addSearchFilter(uuidPrefixFilter);
	}

	public DateRangeSearchFilter getCreatedDayRangeFilter() {
		return createdDayRangeFilter;
	}

	public ValueSearchFilter<String> getUuidPrefixFilter() {
		return uuidPrefixFilter;
	}

	/** Only the latest transaction of each value of the property (e.g. of each voucher). */
	public void setGroupByProperty(Property<?> property) {
		this.groupBy = property;
	}

	/** At most that many rows; negative or zero for all. */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	/** TRUE leaves out vouchers with no balance; null keeps them. */
	public void setHideZeroDollarFilter(Boolean hide) {
		this.hideZeroDollar = hide;
	}

	public ObjectQuery getObjectQuery() {
		ObjectQuery query = super.getObjectQuery();
		query.whereFunction(TXN + ".system_state = 'ACTIVE'");
		if (groupBy != null) {
			query.whereFunction(TXN + ".id IN (SELECT MAX(id) FROM " + TXN + " WHERE system_state = 'ACTIVE' GROUP BY " + groupBy.getColumn() + ")");
		}
		if (Boolean.TRUE.equals(hideZeroDollar)) {
			query.whereFunction(GiftVoucherTransaction.Properties.GIFT_VOUCHER.getQualifiedColumn() + " IN (SELECT id FROM " + GiftVoucher.TABLE_NAME
					+ " WHERE cached_value <> 0)");
		}
		query.orderBy(GiftVoucherTransaction.Properties.CREATION_DATE, true);
		if (limit > 0) {
			query.limit(limit);
		}
		return query;
	}
}
