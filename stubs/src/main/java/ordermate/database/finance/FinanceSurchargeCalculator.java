// Stand-in for ordermate.database.finance.FinanceSurchargeCalculator: a payment method's surcharge, and adding it to (or taking it off) what is paid for.
package ordermate.database.finance;

import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.Payable;
import ordermate.database.finance.priceadjustment.FinalPriceAdjustmentIdentifier;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;
import ordermate.database.finance.priceadjustment.sales.FinalSalesPriceAdjustment;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.sales.ItemGroup;

public class FinanceSurchargeCalculator {
	private FinanceSurchargeCalculator() {
	}

	/** The unit's percentage of the amount paid (the tip is not surcharged), to the cent. */
	public static Price calculateSurcharge(Price paid, Price tip, FinanceUnit unit) {
		if (unit == null) {
			return Price.ZERO_DOLLAR;
		}
		return new Price(paid.toBigDecimal().multiply(new java.math.BigDecimal(Double.toString(unit.getSurcharge()))), 0.01);
	}

	private static String label(FinanceUnit unit) {
		return (unit == null ? "Payment" : unit.getLabel()) + " Surcharge";
	}

	/** The item group whose total carries a surcharge on what is paid for: the group itself, or the account shared. */
	private static ItemGroup groupOf(Payable payable) {
		if (payable instanceof AccountPercentagePayable) {
			return ((AccountPercentagePayable) payable).getItemGroup();
		}
		return payable instanceof ItemGroup ? (ItemGroup) payable : null;
	}

	/** Adds the surcharge to the items of the group paid for, so its total grows by it. */
	public static void applySurcharge(Payable payable, FinanceUnit unit, Price surcharge, EventContext context) {
		ItemGroup group = groupOf(payable);
		if (surcharge == null || surcharge.isZero() || group == null) {
			return;
		}
		FinalSalesPriceAdjustment adjustment = new FinalSalesPriceAdjustment(label(unit), PriceAdjustmentDirection.SURCHARGE, surcharge,
				PriceAdjustmentType.FINAL_PAYMENT, FinalPriceAdjustmentIdentifier.PAYMENT_SURCHARGE, group.getAccount(), context);
		adjustment.apply(group.getItemHelper().getSalesItems());
	}

	/** Takes off the group's account (the copy paid) the surcharge of that amount that the unit added; a saved one goes with that account's save. */
	public static void removeSurcharge(Payable payable, Price surcharge, EventContext context, FinanceUnit unit) {
		ItemGroup group = groupOf(payable);
		if (surcharge == null || surcharge.isZero() || group == null) {
			return;
		}
		for (SalesPriceAdjustment adjustment : group.getPriceAdjustments()) {
			if (PriceAdjustmentType.FINAL_PAYMENT.equals(adjustment.getType()) && label(unit).equals(adjustment.getLabel())
					&& adjustment.getValue().equals(surcharge)) {
				group.getAccount().removePriceAdjustment(adjustment, context);
				return;
			}
		}
	}
}
