// Stand-in for ordermate.database.reports.general.NumberReport: one row of a query whose "value" column is a whole number.
package ordermate.database.reports.general;

import au.com.ordermate.persistence.PropertiedObject;

public class NumberReport extends PropertiedObject {

	public static class Properties {
		public static final Property<Long> VALUE = new Property<Long>(NumberReport.class, "value", Long.class);
	}

	public Long getValue() {
		return get(Properties.VALUE);
	}

	/** The value, 0 when the query gave none. */
	public int intValue() {
		Long value = getValue();
		return value == null ? 0 : value.intValue();
	}
}
