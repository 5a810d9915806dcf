// Stand-in for ordermate.database.reports.general.PriceReport: one row of a query whose "price" column is an amount of money.
package ordermate.database.reports.general;

import java.math.BigDecimal;

import au.com.ordermate.persistence.PropertiedObject;
import au.com.ordermate.util.Price;

public class PriceReport extends PropertiedObject {

	public static class Properties {
		public static final Property<BigDecimal> PRICE = new Property<BigDecimal>(PriceReport.class, "price", BigDecimal.class);
	}

	/** The amount, zero when the query gave none (a sum over no rows). */
	public Price getPrice() {
		BigDecimal price = get(Properties.PRICE);
		return price == null ? Price.ZERO : new Price(price.doubleValue());
	}
}
