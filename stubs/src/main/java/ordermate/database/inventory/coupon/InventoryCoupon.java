// Stand-in for ordermate.database.inventory.coupon.InventoryCoupon: a kind of coupon customers can redeem (each issued coupon is a SalesCoupon of it).
package ordermate.database.inventory.coupon;

import au.com.ordermate.persistence.PersistentObject;

public abstract class InventoryCoupon extends PersistentObject {
	public static final String TABLE_NAME = "inventory_coupon";
	public static final String DISCRIMINATOR_COLUMN = "coupon_type";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(InventoryCoupon.class, "ID", Long.class, "id");
		public static final Property<String> LABEL = new Property<String>(InventoryCoupon.class, "label", String.class);
		public static final Property<Integer> SEQUENCE = new Property<Integer>(InventoryCoupon.class, "sequence", int.class);
		/** The conditions shown to the operator, as HTML. */
		public static final Property<String> CONDITIONS = new Property<String>(InventoryCoupon.class, "conditions", String.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(InventoryCoupon.class, "systemState", String.class);
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public int getSequence() {
		return get(Properties.SEQUENCE);
	}

	public abstract CouponType getCouponType();

	/** What the coupon gives and how it is redeemed; the coupon itself does this work. */
	public InventoryCoupon getTool() {
		return this;
	}

	/** The conditions as set up, else what the coupon gives. */
	public String getConditionsHtml() {
		String conditions = get(Properties.CONDITIONS);
		return conditions == null || conditions.trim().length() == 0 ? describe() : conditions;
	}

	protected abstract String describe();
}
