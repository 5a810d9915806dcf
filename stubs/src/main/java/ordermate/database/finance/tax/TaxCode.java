// Stand-in for ordermate.database.finance.tax.TaxCode: a sales tax code (finance_tax_code), e.g. GST at 10%, and the tax-free code.
package ordermate.database.finance.tax;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;

public class TaxCode extends PersistentObject {
	public static final String TABLE_NAME = "finance_tax_code";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(TaxCode.class, "ID", Long.class, "id");
		public static final Property<String> CODE = new Property<String>(TaxCode.class, "code", String.class);
		/** A percentage: 10 is 10%. */
		public static final Property<Double> RATE = new Property<Double>(TaxCode.class, "rate", double.class);
	}

	TaxCode() {
	}

	/** The code of tax-free sales (rate 0). */
	public static TaxCode getFreeCode() {
		return PersistenceManager.getObject(TaxCode.class, "SELECT * FROM " + TABLE_NAME + " WHERE rate = 0 ORDER BY id");
	}

	public String getCode() {
		return get(Properties.CODE);
	}

	public double getRate() {
		return get(Properties.RATE);
	}

	/** The tax contained in a price that includes it: price x rate / (100 + rate). */
	public Price getTaxComponent(Price priceIncTax) {
		return new Price(priceIncTax.doubleValue() * getRate() / (100.0 + getRate()));
	}

	public String getLabel() {
		return getCode();
	}
}
