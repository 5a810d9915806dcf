// Stand-in for ordermate.database.hardware.QuickSaleNavInfo: one button placed on a quick-sale nav bar configuration (config_quick_sale_nav_info).
package ordermate.database.hardware;

import java.awt.Color;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.inventory.PriceLevel;

public class QuickSaleNavInfo extends PersistentObject {
	public static final String TABLE_NAME = "config_quick_sale_nav_info";

	public static class Properties {
		public static final Property<QuickSaleNavConfig> NAV_CONFIG = new Property<QuickSaleNavConfig>(QuickSaleNavInfo.class, "navConfig", QuickSaleNavConfig.class);
		public static final Property<QuickSaleButtonId> BUTTON_IDENTIFIER = new Property<QuickSaleButtonId>(QuickSaleNavInfo.class, "buttonIdentifier", QuickSaleButtonId.class);
		public static final Property<String> BUTTON_NAME = new Property<String>(QuickSaleNavInfo.class, "buttonName", String.class);
		/** The row the button is on, counted from 1 across all pages. */
		public static final Property<Integer> PAGE_NUMBER = new Property<Integer>(QuickSaleNavInfo.class, "pageNumber", int.class);
		/** For a specificPriceLevel button: the price level it switches to. */
		public static final Property<PriceLevel> PRICE_LEVEL = new Property<PriceLevel>(QuickSaleNavInfo.class, "priceLevel", PriceLevel.class);
		/** RGB of the button's background, or null for the default. */
		public static final Property<Integer> BG_COLOR = new Property<Integer>(QuickSaleNavInfo.class, "bgColor", Integer.class);
		public static final Property<Boolean> ACTIVE = new Property<Boolean>(QuickSaleNavInfo.class, "active", boolean.class);
	}

	QuickSaleNavInfo() {
	}

	QuickSaleNavInfo(QuickSaleNavConfig config, QuickSaleButtonId id, int row) {
		set(Properties.NAV_CONFIG, config);
		set(Properties.BUTTON_IDENTIFIER, id);
		set(Properties.BUTTON_NAME, id.name());
		set(Properties.PAGE_NUMBER, row);
		set(Properties.ACTIVE, true);
	}

	public QuickSaleButtonId getButtonIdentifier() {
		return get(Properties.BUTTON_IDENTIFIER);
	}

	public String getButtonName() {
		return get(Properties.BUTTON_NAME);
	}

	public int getPageNumber() {
		return get(Properties.PAGE_NUMBER);
	}

	public PriceLevel getPriceLevel() {
		return get(Properties.PRICE_LEVEL);
	}

	public Color getBgColor() {
		Integer rgb = get(Properties.BG_COLOR);
		return rgb == null ? null : new Color(rgb);
	}

	public boolean isActive() {
		return get(Properties.ACTIVE);
	}
}
