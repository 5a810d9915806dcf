// Stand-in for ordermate.database.sales.CustomerCategory: a group of customers (e.g. VIP), with or without loyalty points.
package ordermate.database.sales;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class CustomerCategory extends PersistentObject {
	public static final String TABLE_NAME = "sales_customer_category";

	public static class Properties {
		public static final Property<String> LABEL = new Property<String>(CustomerCategory.class, "label", String.class);
		public static final Property<Boolean> LOYALTY_POINTS_ENABLED = new Property<Boolean>(CustomerCategory.class, "loyaltyPointsEnabled", boolean.class);
		public static final Property<Boolean> DEFAULT_CATEGORY = new Property<Boolean>(CustomerCategory.class, "defaultCategory", boolean.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(CustomerCategory.class, "systemState", String.class);
	}

	public CustomerCategory() {
	}

	public static List<CustomerCategory> getAllCategories() {
		return PersistenceManager.getObjectList(CustomerCategory.class, Query.select(CustomerCategory.class).orderBy(Properties.LABEL).toString());
	}

	/** The category marked default, or null. */
	public static CustomerCategory getDefaultCategory() {
		return PersistenceManager.getObject(CustomerCategory.class, Query.select(CustomerCategory.class)
				.equals(Properties.DEFAULT_CATEGORY, true).toString());
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public void setLabel(String label) {
		set(Properties.LABEL, label);
	}

	public boolean isLoyaltyPointsEnabled() {
		return get(Properties.LOYALTY_POINTS_ENABLED);
	}

	public String toString() {
		return getLabel();
	}
}
