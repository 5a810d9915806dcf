// Stand-in for ordermate.database.finance.priceadjustment.sales.FinalSalesPriceAdjustment: an adjustment of a sale's total (a combo saving, a payment surcharge), named by what made it.
package ordermate.database.finance.priceadjustment.sales;


import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.finance.priceadjustment.FinalPriceAdjustmentIdentifier;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.PriceAdjustmentLevel;
import ordermate.database.finance.priceadjustment.PriceAdjustmentUnit;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;
import ordermate.database.sales.Account;

public class FinalSalesPriceAdjustment extends SalesPriceAdjustment {
	public static final String DISCRIMINATOR_VALUE = "FINAL";

	public static class Properties extends SalesPriceAdjustment.Properties {
		public static final Property<FinalPriceAdjustmentIdentifier> IDENTIFIER = new Property<FinalPriceAdjustmentIdentifier>(FinalSalesPriceAdjustment.class,
				"priceAdjustmentIdentifier", FinalPriceAdjustmentIdentifier.class);
	}

	FinalSalesPriceAdjustment() {
	}

	/** A dollar adjustment of the account's total, of the kind (FINAL or FINAL_PAYMENT). */
	public FinalSalesPriceAdjustment(String label, PriceAdjustmentDirection direction, Price amount, PriceAdjustmentType type,
			FinalPriceAdjustmentIdentifier identifier, Account account, EventContext context) {
		super(label, direction, PriceAdjustmentUnit.DOLLAR_UNIT, type, PriceAdjustmentLevel.ACCOUNT_LEVEL, amount.toBigDecimal(), account, context);
		set(Properties.IDENTIFIER, identifier);
	}

	public FinalPriceAdjustmentIdentifier getPriceAdjustmentIdentifier() {
		return get(Properties.IDENTIFIER);
	}
}
