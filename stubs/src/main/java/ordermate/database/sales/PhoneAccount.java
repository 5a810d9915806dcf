// Stand-in for ordermate.database.sales.PhoneAccount: a phone order, picked up or delivered by a driver (acc_class PHONE).
package ordermate.database.sales;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.delivery.DeliveryZone;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.priceadjustment.TriggeredPriceAdjustment;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.enums.DriverAssignmentSettlementType;
import ordermate.database.users.User;

public class PhoneAccount extends Account {
	public static final String DISCRIMINATOR_VALUE = "PHONE";
	public static final AccountType TYPE = AccountType.phoneType;
	public static final AccountType DELIVERY_TYPE = AccountType.deliveryType;

	public static class Properties extends Account.Properties {
		public static final Property<Boolean> DELIVERABLE = new Property<Boolean>(PhoneAccount.class, "deliverable", boolean.class);
		public static final Property<Boolean> DELIVERED = new Property<Boolean>(PhoneAccount.class, "delivered", boolean.class);
		public static final Property<Date> DELIVERED_TIME = new Property<Date>(PhoneAccount.class, "deliveredTime", Date.class);
		public static final Property<Delivery> DELIVERY = new Property<Delivery>(PhoneAccount.class, "delivery", Delivery.class);
		public static final Property<DeliveryZone> DELIVERY_ZONE = new Property<DeliveryZone>(PhoneAccount.class, "deliveryZone", DeliveryZone.class);
		public static final Property<Boolean> DELIVER_TO_WARN_ZONE = new Property<Boolean>(PhoneAccount.class, "deliverToWarnZone", boolean.class);
		public static final Property<String> COMMENT = new Property<String>(PhoneAccount.class, "comment", String.class);
		public static final Property<String> EXT_ORIGIN = new Property<String>(PhoneAccount.class, "extOrigin", String.class);
	}

	protected PhoneAccount() {
	}

	public PhoneAccount(EventContext context) {
		this(context, TYPE);
	}

	public PhoneAccount(EventContext context, AccountType type) {
		super(context, type);
		set(Properties.DELIVERABLE, type == DELIVERY_TYPE || type == AccountType.onlineDeliveryType);
		set(Properties.DELIVERED, false);
		// Due today, as soon as possible ("NOW"), until the order's details give a time.
		setDateDue(getCreationDateTime());
	}

	// ====== finding ======

	/** Open or undelivered delivery orders with no delivery (driver) yet. */
	public static List<Account> getUnassignedDeliveryAccounts() {
		return PersistenceManager.getObjectList(Account.class, "SELECT * FROM sales_account WHERE deliverable = TRUE AND delivered = FALSE"
				+ " AND fk_sales_delivery IS NULL AND (account_state = 'OPEN' OR ext_paid_flag = TRUE) ORDER BY creation_time", null);
	}

	/** The orders on the driver's deliveries in that state. */
	public static List<PhoneAccount> getAccountsForDriver(User driver, String deliveryState) {
		return PersistenceManager.getObjectList(PhoneAccount.class, "SELECT a.* FROM sales_account a JOIN sales_delivery d ON d.id = a.fk_sales_delivery"
				+ " WHERE d." + Delivery.Properties.DRIVER.getColumn() + " = ? AND d.delivery_state = ? ORDER BY a.creation_time",
				new Object[] { driver, deliveryState });
	}

	/** The driver's orders not yet delivered. */
	public static List<PhoneAccount> getUndeliveredAccountsForDriver(User driver) {
		return PersistenceManager.getObjectList(PhoneAccount.class, "SELECT a.* FROM sales_account a JOIN sales_delivery d ON d.id = a.fk_sales_delivery"
				+ " WHERE d." + Delivery.Properties.DRIVER.getColumn() + " = ? AND a.delivered = FALSE ORDER BY a.creation_time", new Object[] { driver });
	}

	// ====== details ======

	public String getComment() {
		return get(Properties.COMMENT);
	}

	public void setComment(String comment) {
		set(Properties.COMMENT, comment);
	}

	public String getExtOrigin() {
		return get(Properties.EXT_ORIGIN);
	}

	public boolean getRequiresCustomer() {
		return true;
	}

	public List getCustomerRequirements() {
		return isDeliverable() ? Customer.REQUIRE_ADDRESS : Customer.REQUIRE_BASIC;
	}

	public boolean requiresTicketDataName(Terminal terminal) {
		return !hasCustomer();
	}

	public String getLabel() {
		return hasCustomer() ? getCustomer().getName() : super.getLabel();
	}

	public DriverAssignmentSettlementType getDriverAssignmentSettlementTypeForAccount() {
		return DriverAssignmentSettlementType.PHONE;
	}

	// ====== delivery ======

	public boolean isDeliverable() {
		return get(Properties.DELIVERABLE);
	}

	/** Makes it a delivery or a pick-up order (the type follows). */
	public void setDeliverable(boolean deliverable, EventContext context) {
		set(Properties.DELIVERABLE, deliverable);
		if (getAccountType() == TYPE || getAccountType() == DELIVERY_TYPE) {
			setAccountType(deliverable ? DELIVERY_TYPE : TYPE);
		}
	}

	public boolean isDelivered() {
		return get(Properties.DELIVERED);
	}

	public void setDelivered() {
		set(Properties.DELIVERED, true);
		set(Properties.DELIVERED_TIME, new Date());
	}

	public Delivery getDelivery() {
		return get(Properties.DELIVERY);
	}

	public void setDelivery(Delivery delivery) {
		set(Properties.DELIVERY, delivery);
	}

	public boolean hasDelivery() {
		return getLinkID(Properties.DELIVERY) != null || get(Properties.DELIVERY) != null;
	}

	public DeliveryZone getDeliveryZone() {
		return get(Properties.DELIVERY_ZONE);
	}

	public void setDeliveryZone(DeliveryZone zone) {
		set(Properties.DELIVERY_ZONE, zone);
	}

	public boolean isDeliverToWarnZone() {
		return get(Properties.DELIVER_TO_WARN_ZONE);
	}

	public void setDeliverToWarnZone(boolean warn) {
		set(Properties.DELIVER_TO_WARN_ZONE, warn);
	}

	/** The delivery fee: the delivery surcharges on the order. */
	public Price getDeliveryFee() {
		return getDeliveryFee(true);
	}

	/** The delivery surcharges on the order; with those added by hand (not automatic: the minimum order surcharge) only when asked. */
	private Price getDeliveryFee(boolean withManual) {
		Price fee = Price.ZERO_DOLLAR;
		for (SalesItem item : getItemHelper().getSalesItems()) {
			for (SalesComponent component : item.getComponentList()) {
				for (SalesPriceAdjustmentUsage usage : component.getPriceAdjustmentUsages()) {
					SalesPriceAdjustment adjustment = usage.getSalesPriceAdjustment();
					if (PriceAdjustmentType.DELIVERY_SURCHARGE.equals(adjustment.getType()) && (withManual
							|| !(adjustment.getInventoryPriceAdjustment() instanceof TriggeredPriceAdjustment)
							|| ((TriggeredPriceAdjustment) adjustment.getInventoryPriceAdjustment()).isAutomatic())) {
						fee = fee.add(usage.getValue());
					}
				}
			}
		}
		return fee;
	}

	/** A delivery whose order (without the delivery fee, with a minimum order surcharge) is under the terminal's minimum delivery order. */
	public boolean requireMinimumOrderPrompt(Terminal terminal) {
		return isDeliverable() && terminal.getMinimumDeliveryOrder() != null && getTotalForMinOrderPrompt().lessThan(terminal.getMinimumDeliveryOrder());
	}

	public boolean allowsHold(Terminal terminal) {
		return true;
	}

	/** The total without the delivery fee, compared with the minimum delivery order: a surcharge added by hand for the minimum counts. */
	public Price getTotalForMinOrderPrompt() {
		return getTotal().subtract(getDeliveryFee(false));
	}

	public Price getSummaryDue() {
		return isPersistent() && !hasItemsChanged() ? getSavedTotal().subtract(getPaid()) : getDue();
	}

	/** Paid by a payment (not left to the driver to collect). */
	public boolean isPaidWithMoney() {
		return hasPayments() && getPaidState() == ordermate.database.Payable.PAID;
	}

	/** Delivered: green; paid: blue; otherwise none. */
	public Color getBackgroundColor() {
		if (isDelivered()) {
			return PAID_COLOR;
		}
		return isPaidWithMoney() ? new Color(0x66, 0x99, 0xFF) : null;
	}
}
