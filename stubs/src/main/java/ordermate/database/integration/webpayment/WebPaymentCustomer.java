// Stand-in for ordermate.database.integration.webpayment.WebPaymentCustomer: a web payment customer checked in at this venue.
package ordermate.database.integration.webpayment;

import java.util.Date;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.misc.resource.ConfigSmallImage;

public class WebPaymentCustomer extends PersistentObject {
	public static final String TABLE_NAME = "config_integration_web_customer";

	public static class Properties {
		public static final Property<String> EXT_CUST_ID = new Property<String>(WebPaymentCustomer.class, "extCustId", String.class);
		public static final Property<String> NAME = new Property<String>(WebPaymentCustomer.class, "name", String.class);
		public static final Property<ConfigSmallImage> IMAGE = new Property<ConfigSmallImage>(WebPaymentCustomer.class, "image", ConfigSmallImage.class);
		public static final Property<WebPaymentLocation> LOCATION = new Property<WebPaymentLocation>(WebPaymentCustomer.class, "location",
				WebPaymentLocation.class);
		/** When the customer checked in. */
		public static final Property<Date> CREATE_DATE = new Property<Date>(WebPaymentCustomer.class, "createDate", Date.class);
		public static final Property<Boolean> CHECKED_IN = new Property<Boolean>(WebPaymentCustomer.class, "checkedIn", boolean.class);
		/** When the check-in lapses. */
		public static final Property<Date> EXPIRY_TIME = new Property<Date>(WebPaymentCustomer.class, "expiryTime", Date.class);
	}

	public WebPaymentCustomer() {
	}

	public String getExtCustId() {
		return get(Properties.EXT_CUST_ID);
	}

	public String getLabel() {
		return get(Properties.NAME);
	}

	public ConfigSmallImage getImage() {
		return get(Properties.IMAGE);
	}

	public WebPaymentLocation getLocation() {
		return get(Properties.LOCATION);
	}

	public Date getCreateDate() {
		return get(Properties.CREATE_DATE);
	}

	public boolean isCheckedIn() {
		return get(Properties.CHECKED_IN);
	}

	public boolean isExpired() {
		Date expiry = get(Properties.EXPIRY_TIME);
		return expiry != null && expiry.before(new Date());
	}
}
