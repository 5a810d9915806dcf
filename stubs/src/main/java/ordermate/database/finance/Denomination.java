// Stand-in for ordermate.database.finance.Denomination: a coin or note of the currency (finance_denomination), seeded with the Australian ones.
package ordermate.database.finance;

import java.math.BigDecimal;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class Denomination extends PersistentObject {
	public static final String TABLE_NAME = "finance_denomination";

	public static class Properties {
		public static final Property<String> LABEL = new Property<String>(Denomination.class, "label", String.class);
		public static final Property<BigDecimal> VALUE = new Property<BigDecimal>(Denomination.class, "value", BigDecimal.class);
	}

	Denomination() {
	}

	/** All denominations, largest first. */
	public static List<Denomination> getDenominations() {
		return PersistenceManager.getObjectList(Denomination.class, "SELECT * FROM " + TABLE_NAME + " ORDER BY value DESC");
	}

	private static Denomination of(String value) {
		return PersistenceManager.getObject(Denomination.class, "SELECT * FROM " + TABLE_NAME + " WHERE value = ?", new BigDecimal(value));
	}

	public static Denomination getFiveCents() {
		return of("0.05");
	}

	public static Denomination getTenCents() {
		return of("0.10");
	}

	public static Denomination getTwentyCents() {
		return of("0.20");
	}

	public static Denomination getFiftyCents() {
		return of("0.50");
	}

	public static Denomination getOneDollar() {
		return of("1");
	}

	public static Denomination getTwoDollars() {
		return of("2");
	}

	public static Denomination getFiveDollars() {
		return of("5");
	}

	public static Denomination getTenDollars() {
		return of("10");
	}

	public static Denomination getTwentyDollars() {
		return of("20");
	}

	public static Denomination getFiftyDollars() {
		return of("50");
	}

	public static Denomination getOneHundredDollars() {
		return of("100");
	}

	/** The face value in dollars. */
	public double getValue() {
		return get(Properties.VALUE).doubleValue();
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}
}
