// Stand-in for ordermate.database.misc.customerdisplay.AbstractCustomerDisplay: a customer-facing screen of a terminal (config_customer_display), with its layout, fonts, resources and messages.
package ordermate.database.misc.customerdisplay;

import java.util.List;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.gui.FontAttributes;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.resource.ConfigResourceSet;

public abstract class AbstractCustomerDisplay extends PersistentObject {
	public static final String TABLE_NAME = "config_customer_display";
	public static final String DISCRIMINATOR_COLUMN = "display_class";

	public static class Properties {
		public static final Property<Terminal> TERMINAL = new Property<Terminal>(AbstractCustomerDisplay.class, "terminal", Terminal.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(AbstractCustomerDisplay.class, "systemState", String.class);
		/** The screen (graphics device index) it shows on. */
		public static final Property<Integer> DEFAULT_DEVICE = new Property<Integer>(AbstractCustomerDisplay.class, "defaultDevice", int.class);
		public static final Property<ConfigResourceSet> RESOURCE_SET = new Property<ConfigResourceSet>(AbstractCustomerDisplay.class, "resourceSet",
				ConfigResourceSet.class, "fk_resource_set");
		public static final Property<ConfigResourceSet> ADVERTISEMENT_SET = new Property<ConfigResourceSet>(AbstractCustomerDisplay.class, "advertisementSet",
				ConfigResourceSet.class, "fk_advertisement_set");
		public static final Property<ConfigResourceSet> BANNER_SET = new Property<ConfigResourceSet>(AbstractCustomerDisplay.class, "bannerSet",
				ConfigResourceSet.class, "fk_banner_set");
		public static final Property<ConfigResourceSet> ORDER_SET = new Property<ConfigResourceSet>(AbstractCustomerDisplay.class, "orderSet",
				ConfigResourceSet.class, "fk_order_set");
		public static final Property<Boolean> BANNER_VISIBLE = new Property<Boolean>(AbstractCustomerDisplay.class, "bannerVisible", boolean.class);
		public static final Property<Integer> BANNER_HEIGHT = new Property<Integer>(AbstractCustomerDisplay.class, "bannerHeight", int.class);
		public static final Property<Boolean> MESSAGE_VISIBLE = new Property<Boolean>(AbstractCustomerDisplay.class, "messageVisible", boolean.class);
		public static final Property<Integer> MESSAGE_HEIGHT = new Property<Integer>(AbstractCustomerDisplay.class, "messageHeight", int.class);
		/** Font of the message line, as "name,style,size,#rrggbb". */
		public static final Property<String> MESSAGE_ATTRIBUTES = new Property<String>(AbstractCustomerDisplay.class, "messageAttributes", String.class);
		/** The message shown while no account is on the display. */
		public static final Property<CustomerDisplayMessage> STANDBY_MESSAGE = new Property<CustomerDisplayMessage>(AbstractCustomerDisplay.class,
				"standbyMessage", CustomerDisplayMessage.class, "fk_standby_message");
	}

	public String getSystemState() {
		return get(Properties.SYSTEM_STATE);
	}

	public Terminal getTerminal() {
		return get(Properties.TERMINAL);
	}

	public int getDefaultDevice() {
		return get(Properties.DEFAULT_DEVICE);
	}

	public ConfigResourceSet getResourceSet() {
		return get(Properties.RESOURCE_SET);
	}

	public ConfigResourceSet getAdvertisementSet() {
		return get(Properties.ADVERTISEMENT_SET);
	}

	public ConfigResourceSet getBannerSet() {
		return get(Properties.BANNER_SET);
	}

	public ConfigResourceSet getOrderSet() {
		return get(Properties.ORDER_SET);
	}

	public boolean isBannerVisible() {
		return get(Properties.BANNER_VISIBLE);
	}

	public int getBannerHeight() {
		return get(Properties.BANNER_HEIGHT);
	}

	public boolean isMessageVisible() {
		return get(Properties.MESSAGE_VISIBLE);
	}

	public int getMessageHeight() {
		return get(Properties.MESSAGE_HEIGHT);
	}

	public FontAttributes getMessageAttributes() {
		return new FontAttributes(get(Properties.MESSAGE_ATTRIBUTES));
	}

	public CustomerDisplayMessage getStandbyMessage() {
		return get(Properties.STANDBY_MESSAGE);
	}

	public List<CustomerDisplayMessage> getCustomMessages() {
		return getChildren(CustomerDisplayMessage.class, CustomerDisplayMessage.Properties.DISPLAY);
	}
}
