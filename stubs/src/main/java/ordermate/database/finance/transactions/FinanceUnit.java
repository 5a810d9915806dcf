// Stand-in for ordermate.database.finance.transactions.FinanceUnit: a payment method (finance_unit): cash, a card kind, EFTPOS, debtor, voucher, web.
package ordermate.database.finance.transactions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class FinanceUnit extends PersistentObject {
	public static final String TABLE_NAME = "finance_unit";

	/** The kinds of payment method; the name is the unit's type code. */
	public enum FinanceUnitType {
		CASH, CREDIT, DEBIT, WEB, DEBTOR, VOUCHER
	}

	public static final FinanceUnitType CASH_TYPE = FinanceUnitType.CASH;
	public static final FinanceUnitType CREDIT_TYPE = FinanceUnitType.CREDIT;
	public static final FinanceUnitType DEBIT_TYPE = FinanceUnitType.DEBIT;
	public static final FinanceUnitType WEB_TYPE = FinanceUnitType.WEB;

	/** The kind of a unit known by the name a payment service reports for it. */
	public static final Map<String, FinanceUnitType> financeUnitTypeMap = new HashMap<String, FinanceUnitType>();
	static {
		financeUnitTypeMap.put("Visa", CREDIT_TYPE);
		financeUnitTypeMap.put("Mastercard", CREDIT_TYPE);
		financeUnitTypeMap.put("Amex", CREDIT_TYPE);
		financeUnitTypeMap.put("Diners", CREDIT_TYPE);
		financeUnitTypeMap.put("Savings Acc", DEBIT_TYPE);
		financeUnitTypeMap.put("Cheque Acc", DEBIT_TYPE);
		financeUnitTypeMap.put("PayPal", WEB_TYPE);
	}

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(FinanceUnit.class, "ID", Long.class, "id");
		public static final Property<String> NAME = new Property<String>(FinanceUnit.class, "name", String.class);
		public static final Property<FinanceUnitType> UNIT_TYPE = new Property<FinanceUnitType>(FinanceUnit.class, "unitType", FinanceUnitType.class);
		/** A fraction of the amount paid (0.015 is 1.5%). */
		public static final Property<Double> SURCHARGE = new Property<Double>(FinanceUnit.class, "surcharge", double.class);
		public static final Property<Boolean> USES_EFTPOS = new Property<Boolean>(FinanceUnit.class, "usesEftpos", boolean.class);
		/** Taken by mail or telephone order. */
		public static final Property<Boolean> MOTO = new Property<Boolean>(FinanceUnit.class, "moto", boolean.class);
		/** Its takings may be skimmed from the drawer. */
		public static final Property<Boolean> SKIMMABLE = new Property<Boolean>(FinanceUnit.class, "skimmable", boolean.class);
		/** Its payments may be changed or reversed here. */
		public static final Property<Boolean> MODIFIABLE = new Property<Boolean>(FinanceUnit.class, "modifiable", boolean.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(FinanceUnit.class, "systemState", String.class);
	}

	FinanceUnit() {
	}

	/** A new active unit of the kind, saved. */
	public static FinanceUnit createUnit(FinanceUnitType type, String name, boolean usesEftpos) {
		FinanceUnit unit = new FinanceUnit();
		unit.set(Properties.NAME, name);
		unit.set(Properties.UNIT_TYPE, type);
		unit.set(Properties.USES_EFTPOS, usesEftpos);
		unit.set(Properties.SYSTEM_STATE, "ACTIVE");
		unit.save();
		return unit;
	}

	private static List<FinanceUnit> getUnits(String where, Object... params) {
		return PersistenceManager.getObjectList(FinanceUnit.class,
				"SELECT * FROM " + TABLE_NAME + " WHERE system_state = 'ACTIVE'" + where + " ORDER BY id", params);
	}

	private static List<FinanceUnit> ofTypes(FinanceUnitType... types) {
		List<FinanceUnit> result = new ArrayList<FinanceUnit>();
		for (FinanceUnit unit : getAllUnits()) {
			for (FinanceUnitType type : types) {
				if (type.equals(unit.getUnitType())) {
					result.add(unit);
				}
			}
		}
		return result;
	}

	/** The active units. */
	public static List<FinanceUnit> getAllUnits() {
		return getUnits("");
	}

	public static FinanceUnit getUnitForName(String name) {
		List<FinanceUnit> units = getUnits(" AND name = ?", name);
		return units.isEmpty() ? null : units.get(0);
	}

	/** The first active unit of the type code (CASH, CREDIT ...), or null. */
	public static FinanceUnit getUnitForUnitType(String type) {
		List<FinanceUnit> units = getUnits(" AND unit_type = ?", type);
		return units.isEmpty() ? null : units.get(0);
	}

	public static FinanceUnit getDefaultUnitFor(FinanceUnitType type) {
		return getUnitForUnitType(type.name());
	}

	public static List<FinanceUnit> getActiveCreditUnits() {
		return ofTypes(CREDIT_TYPE);
	}

	public static List<FinanceUnit> getActiveDebitUnits() {
		return ofTypes(DEBIT_TYPE);
	}

	public static List<FinanceUnit> getActiveMOTOUnits() {
		return getUnits(" AND moto = TRUE");
	}

	public static List<FinanceUnit> getAllEftposUnits() {
		return getUnits(" AND uses_eftpos = TRUE");
	}

	/** The units a card pays by: credit and debit. */
	public static List<FinanceUnit> getCardPayableUnits() {
		return ofTypes(CREDIT_TYPE, DEBIT_TYPE);
	}

	/** The card units counted by the EFTPOS terminal at reconciliation. */
	public static List<FinanceUnit> getElectronicUnits() {
		return ofTypes(CREDIT_TYPE, DEBIT_TYPE);
	}

	/** The units a tip can be paid by: cash and cards. */
	public static List<FinanceUnit> getTipableUnits() {
		return ofTypes(CASH_TYPE, CREDIT_TYPE, DEBIT_TYPE);
	}

	public static List<FinanceUnit> getWebUnits() {
		return ofTypes(WEB_TYPE);
	}

	public static FinanceUnit getPayPalUnit() {
		return getUnitForName("PayPal");
	}

	public String getName() {
		return get(Properties.NAME);
	}

	public FinanceUnitType getUnitType() {
		return get(Properties.UNIT_TYPE);
	}

	/** The type code: CASH, CREDIT, DEBIT, WEB, DEBTOR or VOUCHER. */
	public String getType() {
		return getUnitType() == null ? null : getUnitType().name();
	}

	public double getSurcharge() {
		return get(Properties.SURCHARGE);
	}

	public boolean isUsesEftpos() {
		return get(Properties.USES_EFTPOS);
	}

	public boolean isSkimmable() {
		return get(Properties.SKIMMABLE);
	}

	public boolean isModifiable() {
		return get(Properties.MODIFIABLE);
	}

	public String getSystemState() {
		return get(Properties.SYSTEM_STATE);
	}

	public String getLabel() {
		return getName();
	}

	public String getIcon() {
		FinanceUnitType type = getUnitType();
		if (CASH_TYPE.equals(type)) {
			return "/zennerex/images/money_small.png";
		} else if (CREDIT_TYPE.equals(type)) {
			return "/zennerex/images/ccard_small.png";
		} else if (DEBIT_TYPE.equals(type)) {
			return "/zennerex/images/dcard_small.png";
		} else if (WEB_TYPE.equals(type)) {
			return "/zennerex/images/web.png";
		} else if (FinanceUnitType.VOUCHER.equals(type)) {
			return "/zennerex/images/giftVoucher_15.png";
		}
		return "/zennerex/images/house-small.png";
	}
}
