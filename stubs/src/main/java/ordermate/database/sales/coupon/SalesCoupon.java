// Stand-in for ordermate.database.sales.coupon.SalesCoupon: one issued coupon (its unique code) of a menu coupon (sales_coupon).
package ordermate.database.sales.coupon;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.inventory.coupon.InventoryCoupon;
import ordermate.database.sales.Customer;

public class SalesCoupon extends PersistentObject {
	public static final String TABLE_NAME = "sales_coupon";

	public static class Properties {
		public static final Property<InventoryCoupon> INVENTORY_COUPON = new Property<InventoryCoupon>(SalesCoupon.class, "inventoryCoupon", InventoryCoupon.class);
		public static final Property<String> UNIQUE_ID = new Property<String>(SalesCoupon.class, "uniqueId", String.class);
		public static final Property<Customer> CUSTOMER = new Property<Customer>(SalesCoupon.class, "customer", Customer.class);
	}

	protected SalesCoupon() {
	}

	public SalesCoupon(InventoryCoupon coupon, String uniqueId, Customer customer) {
		set(Properties.INVENTORY_COUPON, coupon);
		set(Properties.UNIQUE_ID, uniqueId);
		set(Properties.CUSTOMER, customer);
	}

	public InventoryCoupon getInventoryCoupon() {
		return get(Properties.INVENTORY_COUPON);
	}

	public String getUniqueId() {
		return get(Properties.UNIQUE_ID);
	}

	public Customer getCustomer() {
		return get(Properties.CUSTOMER);
	}

	public String getLabel() {
		return getInventoryCoupon().getLabel() + " - " + getUniqueId();
	}
}
