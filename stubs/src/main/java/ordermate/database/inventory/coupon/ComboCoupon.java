// Stand-in for ordermate.database.inventory.coupon.ComboCoupon: a coupon for a combo, ordered new or made from items already on the account.
package ordermate.database.inventory.coupon;

import ordermate.database.inventory.combos.InventoryCombo;
import ordermate.database.sales.coupon.ExistingCouponItemsAnalyser;

public class ComboCoupon extends InventoryCoupon {
	public static final String DISCRIMINATOR_VALUE = "Combo";

	public static class Properties extends InventoryCoupon.Properties {
		public static final Property<InventoryCombo> COMBO = new Property<InventoryCombo>(ComboCoupon.class, "combo", InventoryCombo.class);
		/** Whether unpaid items already ordered may make up the combo. */
		public static final Property<Boolean> USE_EXISTING_ITEMS = new Property<Boolean>(ComboCoupon.class, "useExistingItems", boolean.class);
	}

	public ComboCoupon() {
	}

	public CouponType getCouponType() {
		return CouponType.Combo;
	}

	public ComboCoupon getTool() {
		return this;
	}

	public InventoryCombo getCombo() {
		return get(Properties.COMBO);
	}

	public boolean isUseExistingItems() {
		return get(Properties.USE_EXISTING_ITEMS);
	}

	/** Finds the account's items that could make up the combo. */
	public ExistingCouponItemsAnalyser getExistingItemsAnalyser() {
		return new ExistingCouponItemsAnalyser(getCombo());
	}

	protected String describe() {
		return "One " + getCombo().getLabel() + " for " + getCombo().getPrice()
				+ (isUseExistingItems() ? ", made from items already ordered or ordered new" : "");
	}
}
