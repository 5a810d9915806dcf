// Stand-in for ordermate.database.sales.loyalty.LoyaltyPointAdministrator: customers' loyalty points, earned on sales and spent on items.
package ordermate.database.sales.loyalty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.EventContext;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentFactory;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.sales.SalesPriceAdjustmentUsage;

public class LoyaltyPointAdministrator {
	private static final LoyaltyPointAdministrator INSTANCE = new LoyaltyPointAdministrator();

	public static LoyaltyPointAdministrator getInstance() {
		return INSTANCE;
	}

	// ====== balances ======

	public boolean setLoyaltyPoints(Customer customer, int points, EventContext context) {
		customer.getCustomerPoints().setTotalPoints(points);
		customer.getCustomerPoints().save();
		return true;
	}

	/** Reads the customer's balance again from the database; false when it cannot be read. */
	public boolean resynchPointsForCustomer(Customer customer) {
		if (!customer.isPersistent()) {
			return false;
		}
		CustomerPoints stored = PersistenceManager.reacquire(customer.getCustomerPoints());
		if (stored != null) {
			customer.getCustomerPoints().setTotalPoints(stored.getTotalPoints());
		}
		return true;
	}

	public void updatePointsForCustomer(Customer customer) {
		if (customer != null) {
			resynchPointsForCustomer(customer);
		}
	}

	/** The customer with that card (the loyalty authority here is the local database), or null. */
	public Customer fetchCustomerInfoFromAuthority(String cardNo, Object unused) {
		return Customer.getCustomerByCard(cardNo);
	}

	/** Adds the points the account's items earn to its customer, if the customer's category collects points. */
	public void awardPoints(Account account) {
		Customer customer = account.getCustomer();
		int earned = pointsEarned(customer, account.getItemHelper().getSalesItems());
		if (earned != 0) {
			customer.getCustomerPoints().setTotalPoints(customer.getLoyaltyPoints() + earned);
			customer.getCustomerPoints().save();
		}
	}

	// ====== redemptions ======

	/** Whether some unpaid item could be bought with the points. */
	public boolean isLoyaltyPossible(ItemGroup account, int points) {
		return !getAllRedeemableItems(account, points).isEmpty();
	}

	/** The unpaid, unredeemed items whose points cost is within the points. */
	public List<SalesLineItem> getAllRedeemableItems(ItemGroup account, int maxPoints) {
		List<SalesLineItem> result = new ArrayList<SalesLineItem>();
		for (SalesLineItem item : account.getItemHelper().getUnpaidItems()) {
			if (item.hasLoyaltyPointsAvailable() && item.getLoyaltyPointsCost() <= maxPoints) {
				result.add(item);
			}
		}
		return result;
	}

	public List<SalesLineItem> getAllRedeemedItems(ItemGroup account) {
		List<SalesLineItem> result = new ArrayList<SalesLineItem>();
		for (SalesLineItem item : account.getItems()) {
			if (getActiveTransaction(item) != null) {
				result.add(item);
			}
		}
		return result;
	}

	public boolean isAtLeastOneLoyaltyRedemption(ItemGroup group) {
		for (SalesLineItem item : group.getItems()) {
			if (getActiveTransaction(item) != null) {
				return true;
			}
		}
		return false;
	}

	public static RedeemingLoyaltyPointTransaction getActiveTransaction(SalesLineItem item) {
		for (SalesItem salesItem : item.getSalesItems()) {
			for (SalesComponent component : salesItem.getComponentList()) {
				for (SalesPriceAdjustmentUsage usage : component.getPriceAdjustmentUsages()) {
					if (usage.getActiveLoyaltyTransaction() != null && usage.getActiveLoyaltyTransaction().isActive()) {
						return usage.getActiveLoyaltyTransaction();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Pays for the item with the customer's points: the loyalty redemption discount goes on it and
	 * the points come off the customer. False when the customer has too few points.
	 */
	public boolean redeemLoyaltyPoints(SalesLineItem item, Customer customer, EventContext context) {
		int cost = item.getLoyaltyPointsCost();
		if (customer == null || cost <= 0 || customer.getLoyaltyPoints() < cost) {
			return false;
		}
		RedeemingLoyaltyPointTransaction txn = new RedeemingLoyaltyPointTransaction(customer, item.getAccount(), cost, context);
		for (SalesItem salesItem : item.getSalesItems()) {
			SalesPriceAdjustment adjustment = PriceAdjustmentFactory.getInstance().getLoyaltyRedemptionAdjustment()
					.createSalesPriceAdjustment(salesItem, context);
			for (Object usage : adjustment.getPriceAdjustmentUsagesSafe()) {
				((SalesPriceAdjustmentUsage) usage).setActiveLoyaltyTransaction(txn);
			}
		}
		// an account not yet saved is saved with the redemption, its lines with it: their units come off the stock count as the account's own save takes them off
		if (!item.getAccount().isPersistent()) {
			for (SalesLineItem line : item.getAccount().getItems()) {
				line.countDownStock();
			}
		}
		txn.save();
		customer.getCustomerPoints().setTotalPoints(customer.getLoyaltyPoints() - cost);
		customer.getCustomerPoints().save();
		return true;
	}

	/** Takes the loyalty discounts off the items, which reverses their redemptions (see reverseRedemption). */
	public void unapplyLoyaltyPointRedemptionDiscounts(Collection<SalesLineItem> items, EventContext context) {
		for (SalesLineItem item : items) {
			RedeemingLoyaltyPointTransaction txn = getActiveTransaction(item);
			if (txn == null) {
				continue;
			}
			for (SalesItem salesItem : item.getSalesItems()) {
				for (SalesComponent component : salesItem.getComponentList()) {
					for (SalesPriceAdjustmentUsage usage : new ArrayList<SalesPriceAdjustmentUsage>(component.getPriceAdjustmentUsages())) {
						if (txn.equals(usage.getActiveLoyaltyTransaction())) {
							item.removePriceAdjustment(usage.getSalesPriceAdjustment(), context);
						}
					}
				}
			}
		}
	}

	/** Reverses the redemptions on the account's lines whose discount is not saved, a Cancel dropping it (see Account.saveRemovedTransactions). */
	public void reverseUnsavedRedemptions(Collection<SalesLineItem> items, Account account) {
		for (SalesLineItem item : items) {
			for (SalesItem salesItem : item.getSalesItems()) {
				for (SalesComponent component : salesItem.getComponentList()) {
					for (SalesPriceAdjustmentUsage usage : component.getPriceAdjustmentUsages()) {
						RedeemingLoyaltyPointTransaction txn = usage.getActiveLoyaltyTransaction();
						if (!usage.isPersistent() && txn != null && txn.isActive()) {
							reverseRedemption(txn, account);
						}
					}
				}
			}
		}
	}

	/**
	 * Reverses the redemption taken off the account's line and gives the points back to its customer: the account's own, the copy that
	 * its screens show and its close saves, when that customer redeemed them.
	 */
	public void reverseRedemption(RedeemingLoyaltyPointTransaction txn, Account account) {
		txn.reverse();
		txn.save();
		Customer customer = txn.getCustomer().equals(account.getCustomer()) ? account.getCustomer() : txn.getCustomer();
		customer.getCustomerPoints().setTotalPoints(customer.getLoyaltyPoints() + txn.getPoints());
		customer.getCustomerPoints().save();
	}

	/** The points the line's units earned its account's customer at the account's close (see awardPoints); none if the customer collects none. */
	public int getPointsEarned(Account account, SalesLineItem line) {
		return pointsEarned(account.getCustomer(), line.getSalesItems());
	}

	/** The points the items earn the customer; none if the customer collects none. */
	private static int pointsEarned(Customer customer, Collection<SalesItem> items) {
		if (customer == null || customer.getCategory() == null || !customer.getCategory().isLoyaltyPointsEnabled()
				|| !SystemProperty.getInstance().isLoyaltyEnabled()) {
			return 0;
		}
		int earned = 0;
		for (SalesItem item : items) {
			for (SalesComponent component : item.getComponentList()) {
				earned += component.getMenuLoyaltyAdd() * item.getQuantity().getValue().intValue();
			}
		}
		return earned;
	}
}
