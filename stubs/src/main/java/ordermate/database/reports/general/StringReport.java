// Stand-in for ordermate.database.reports.general.StringReport: one row of a query whose "value" column is text.
package ordermate.database.reports.general;

import au.com.ordermate.persistence.PropertiedObject;

public class StringReport extends PropertiedObject {

	public static class Properties {
		public static final Property<String> VALUE = new Property<String>(StringReport.class, "value", String.class);
	}

	public String getValue() {
		return get(Properties.VALUE);
	}
}
