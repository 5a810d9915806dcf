// Stand-in for ordermate.database.integration.giftvoucher.GiftVoucherConfiguration: a gift voucher provider; active ones that auto-generate can issue new vouchers.
package ordermate.database.integration.giftvoucher;

import au.com.ordermate.persistence.PersistentObject;

public class GiftVoucherConfiguration extends PersistentObject {
	public static final String TABLE_NAME = "config_integration_gift_voucher";

	public static class Properties {
		public static final Property<String> NAME = new Property<String>(GiftVoucherConfiguration.class, "name", String.class);
		public static final Property<Boolean> ACTIVE = new Property<Boolean>(GiftVoucherConfiguration.class, "active", boolean.class);
		public static final Property<Boolean> AUTO_GENERATE = new Property<Boolean>(GiftVoucherConfiguration.class, "autoGenerate", boolean.class);
		public static final Property<String> URL = new Property<String>(GiftVoucherConfiguration.class, "url", String.class);
	}

	public GiftVoucherConfiguration() {
	}

	public String getName() {
		return get(Properties.NAME);
	}

	public String getLabel() {
		return getName();
	}

	public boolean isActive() {
		return get(Properties.ACTIVE);
	}

	public boolean isAutoGenerate() {
		return get(Properties.AUTO_GENERATE);
	}
}
