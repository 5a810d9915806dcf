// Stand-in for ordermate.database.finance.priceadjustment.PriceAdjustmentManager: the set-up price adjustments (read once and kept) and filters over them.
package ordermate.database.finance.priceadjustment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.finance.priceadjustment.inventory.CouponPriceAdjustment;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;
import ordermate.database.inventory.coupon.PriceAdjustmentCoupon;

public class PriceAdjustmentManager {
	private static final PriceAdjustmentManager INSTANCE = new PriceAdjustmentManager();

	private List<InventoryPriceAdjustment> adjustments;

	public static PriceAdjustmentManager getInstance() {
		return INSTANCE;
	}

	/** The active set-up adjustments, read once until cleared. */
	public synchronized List<InventoryPriceAdjustment> getAllPriceAdjustments() {
		if (adjustments == null) {
			adjustments = PersistenceManager.getObjectList(InventoryPriceAdjustment.class,
					"SELECT * FROM " + InventoryPriceAdjustment.TABLE_NAME + " WHERE system_state = 'ACTIVE' ORDER BY id");
		}
		return adjustments;
	}

	public synchronized void clearCachedAdjustments() {
		adjustments = null;
	}

	/** The adjustments offered for choosing: those not applied by themselves. */
	public List<TriggeredPriceAdjustment> getDisplayablePriceAdjustments() {
		List<TriggeredPriceAdjustment> result = new ArrayList<TriggeredPriceAdjustment>();
		for (InventoryPriceAdjustment adjustment : getAllPriceAdjustments()) {
			if (adjustment instanceof TriggeredPriceAdjustment && !((TriggeredPriceAdjustment) adjustment).isAutomatic()) {
				result.add((TriggeredPriceAdjustment) adjustment);
			}
		}
		return result;
	}

	public <T extends PriceAdjustmentI> List<T> getMatching(Collection<T> from, PriceAdjustmentUnit unit) {
		List<T> result = new ArrayList<T>();
		for (T adjustment : from) {
			if (unit.equals(adjustment.getUnit())) {
				result.add(adjustment);
			}
		}
		return result;
	}

	public <T extends PriceAdjustmentI> List<T> getMatching(Collection<T> from, PriceAdjustmentDirection direction) {
		List<T> result = new ArrayList<T>();
		for (T adjustment : from) {
			if (direction.equals(adjustment.getDirection())) {
				result.add(adjustment);
			}
		}
		return result;
	}

	public <T extends InventoryPriceAdjustment> List<T> getMatching(Collection<T> from, PriceAdjustmentType type, PriceAdjustmentLevel level) {
		List<T> result = new ArrayList<T>();
		for (T adjustment : from) {
			if (type.equals(adjustment.getType()) && level.equals(adjustment.getLevel())) {
				result.add(adjustment);
			}
		}
		return result;
	}

	/** The discount a coupon gives: its percentage if it has one, else its dollar amount. */
	public CouponPriceAdjustment getCouponPriceAdjustment(PriceAdjustmentCoupon coupon) {
		if (coupon.getPercentage() > 0) {
			return new CouponPriceAdjustment(coupon.getPercentage(), PriceAdjustmentUnit.PERCENTAGE_UNIT, coupon.getLabel());
		}
		return new CouponPriceAdjustment(coupon.getAmount().doubleValue(), PriceAdjustmentUnit.DOLLAR_UNIT, coupon.getLabel());
	}
}
