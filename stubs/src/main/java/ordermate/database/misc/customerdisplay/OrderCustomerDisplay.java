// Stand-in for ordermate.database.misc.customerdisplay.OrderCustomerDisplay: a customer display showing the order as it is rung up (display_class ORDER).
package ordermate.database.misc.customerdisplay;

import ordermate.database.gui.FontAttributes;

public class OrderCustomerDisplay extends AbstractCustomerDisplay {
	public static final String DISCRIMINATOR_VALUE = "ORDER";

	public static class Properties extends AbstractCustomerDisplay.Properties {
		public static final Property<Integer> ORDER_WIDTH = new Property<Integer>(OrderCustomerDisplay.class, "orderWidth", int.class);
		/** Height of the footer showing the order's total. */
		public static final Property<Integer> ORDER_TOTAL_HEIGHT = new Property<Integer>(OrderCustomerDisplay.class, "orderTotalHeight", int.class);
		public static final Property<Integer> ORDER_HEADER_HEIGHT = new Property<Integer>(OrderCustomerDisplay.class, "orderHeaderHeight", int.class);
		public static final Property<String> HEADER_ATTRIBUTES = new Property<String>(OrderCustomerDisplay.class, "headerAttributes", String.class);
		public static final Property<String> LINE_ATTRIBUTES = new Property<String>(OrderCustomerDisplay.class, "lineAttributes", String.class);
		public static final Property<String> PLUS_ATTRIBUTES = new Property<String>(OrderCustomerDisplay.class, "plusAttributes", String.class);
		public static final Property<String> MINUS_ATTRIBUTES = new Property<String>(OrderCustomerDisplay.class, "minusAttributes", String.class);
		public static final Property<String> OPTION_ATTRIBUTES = new Property<String>(OrderCustomerDisplay.class, "optionAttributes", String.class);
		public static final Property<String> FOOTER_ATTRIBUTES = new Property<String>(OrderCustomerDisplay.class, "footerAttributes", String.class);
		public static final Property<CustomerDisplayMessage> WELCOME_MESSAGE = new Property<CustomerDisplayMessage>(OrderCustomerDisplay.class, "welcomeMessage",
				CustomerDisplayMessage.class, "fk_welcome_message");
		public static final Property<CustomerDisplayMessage> FAREWELL_MESSAGE = new Property<CustomerDisplayMessage>(OrderCustomerDisplay.class, "farewellMessage",
				CustomerDisplayMessage.class, "fk_farewell_message");
	}

	public int getOrderWidth() {
		return get(Properties.ORDER_WIDTH);
	}

	public int getOrderHeaderHeight() {
		return get(Properties.ORDER_HEADER_HEIGHT);
	}

	public int getOrderTotalHeight() {
		return get(Properties.ORDER_TOTAL_HEIGHT);
	}

	public FontAttributes getHeaderAttributes() {
		return new FontAttributes(get(Properties.HEADER_ATTRIBUTES));
	}

	public FontAttributes getLineAttributes() {
		return new FontAttributes(get(Properties.LINE_ATTRIBUTES));
	}

	public FontAttributes getPlusAttributes() {
		return new FontAttributes(get(Properties.PLUS_ATTRIBUTES));
	}

	public FontAttributes getMinusAttributes() {
		return new FontAttributes(get(Properties.MINUS_ATTRIBUTES));
	}

	public FontAttributes getOptionAttributes() {
		return new FontAttributes(get(Properties.OPTION_ATTRIBUTES));
	}

	public FontAttributes getFooterAttributes() {
		return new FontAttributes(get(Properties.FOOTER_ATTRIBUTES));
	}

	public CustomerDisplayMessage getWelcomeMessage() {
		return get(Properties.WELCOME_MESSAGE);
	}

	public CustomerDisplayMessage getFarewellMessage() {
		return get(Properties.FAREWELL_MESSAGE);
	}
}
