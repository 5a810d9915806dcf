// Stand-in for ordermate.database.sales.coupon.SalesCouponUsage: a coupon redeemed on an account (sales_coupon_usage).
package ordermate.database.sales.coupon;

import java.util.Date;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.sales.Account;

public abstract class SalesCouponUsage extends PersistentObject {
	public static final String TABLE_NAME = "sales_coupon_usage";
	public static final String DISCRIMINATOR_COLUMN = "usage_class";

	public static class Properties {
		public static final Property<SalesCoupon> COUPON = new Property<SalesCoupon>(SalesCouponUsage.class, "coupon", SalesCoupon.class);
		public static final Property<Account> ACCOUNT = new Property<Account>(SalesCouponUsage.class, "account", Account.class);
		public static final Property<Date> CREATION_TIME = new Property<Date>(SalesCouponUsage.class, "creationTime", Date.class);
	}

	protected SalesCouponUsage() {
	}

	protected SalesCouponUsage(SalesCoupon coupon, Account account) {
		set(Properties.COUPON, coupon);
		set(Properties.ACCOUNT, account);
		set(Properties.CREATION_TIME, new Date());
	}

	public SalesCoupon getCoupon() {
		return get(Properties.COUPON);
	}

	public Account getAccount() {
		return get(Properties.ACCOUNT);
	}
}
