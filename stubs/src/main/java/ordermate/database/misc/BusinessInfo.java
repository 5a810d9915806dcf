// Stand-in for ordermate.database.misc.BusinessInfo: the business's own details (the single row of system_business_info).
package ordermate.database.misc;

import java.math.BigDecimal;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class BusinessInfo extends PersistentObject {
	public static final String TABLE_NAME = "system_business_info";

	public static class Properties {
		public static final Property<String> NAME = new Property<String>(BusinessInfo.class, "name", String.class);
		/** State preset on new customer addresses. */
		public static final Property<String> DEFAULT_STATE = new Property<String>(BusinessInfo.class, "defaultState", String.class);
		/** Digits preset in a phone number search. */
		public static final Property<String> PHONE_AREA_CODE_PREFIX = new Property<String>(BusinessInfo.class, "phoneAreaCodePrefix", String.class);
		/** A driver's float when clocking on. */
		public static final Property<BigDecimal> DEFAULT_FLOAT_AMOUNT = new Property<BigDecimal>(BusinessInfo.class, "defaultFloatAmount", BigDecimal.class);
	}

	public static BusinessInfo getInstance() {
		return PersistenceManager.getObject(BusinessInfo.class, "SELECT * FROM " + TABLE_NAME + " ORDER BY id");
	}

	public String getName() {
		return get(Properties.NAME);
	}

	public String getDefaultState() {
		return get(Properties.DEFAULT_STATE);
	}

	public String getPhoneAreaCodePrefix() {
		return get(Properties.PHONE_AREA_CODE_PREFIX);
	}

	public BigDecimal getDefaultFloatAmount() {
		BigDecimal amount = get(Properties.DEFAULT_FLOAT_AMOUNT);
		return amount == null ? BigDecimal.ZERO : amount;
	}
}
