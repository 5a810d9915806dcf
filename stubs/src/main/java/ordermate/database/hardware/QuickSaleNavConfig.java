// Stand-in for ordermate.database.hardware.QuickSaleNavConfig: the layout of a quick-sale nav bar (config_quick_sale_nav_config): rows, pages, button width and the buttons placed.
package ordermate.database.hardware;

import java.util.List;

import au.com.ordermate.persistence.PersistentObject;

public class QuickSaleNavConfig extends PersistentObject {
	public static final String TABLE_NAME = "config_quick_sale_nav_config";
	private static final int DEFAULT_ROWS_PER_PAGE = 4;

	/** The width of the nav buttons. */
	public enum ButtonWidth {
		NARROW(70), NORMAL(90), WIDE(120);

		private final int pixelWidth;

		ButtonWidth(int pixelWidth) {
			this.pixelWidth = pixelWidth;
		}

		public int getPixelWidth() {
			return pixelWidth;
		}
	}

	public static class Properties {
		public static final Property<String> NAME = new Property<String>(QuickSaleNavConfig.class, "name", String.class);
		public static final Property<Integer> ROWS_PER_PAGE = new Property<Integer>(QuickSaleNavConfig.class, "rowsPerPage", int.class);
		public static final Property<Integer> NUM_PAGES = new Property<Integer>(QuickSaleNavConfig.class, "numPages", int.class);
		public static final Property<ButtonWidth> BUTTON_WIDTH = new Property<ButtonWidth>(QuickSaleNavConfig.class, "buttonWidth", ButtonWidth.class);
	}

	/** A configuration (not saved) holding every button, in order, over two pages of four rows. */
	public static QuickSaleNavConfig create() {
		QuickSaleNavConfig config = new QuickSaleNavConfig();
		config.set(Properties.NAME, "Default");
		config.set(Properties.ROWS_PER_PAGE, DEFAULT_ROWS_PER_PAGE);
		config.set(Properties.NUM_PAGES, 2);
		config.set(Properties.BUTTON_WIDTH, ButtonWidth.NORMAL);
		QuickSaleButtonId[] ids = QuickSaleButtonId.values();
		int perRow = (ids.length + 2 * DEFAULT_ROWS_PER_PAGE - 1) / (2 * DEFAULT_ROWS_PER_PAGE);
		for (int i = 0; i < ids.length; i++) {
			config.getNavButtons().add(new QuickSaleNavInfo(config, ids[i], i / perRow + 1));
		}
		return config;
	}

	public String getName() {
		return get(Properties.NAME);
	}

	public int getRowsPerPage() {
		return get(Properties.ROWS_PER_PAGE);
	}

	public int getNumPages() {
		return get(Properties.NUM_PAGES);
	}

	public ButtonWidth getButtonWidth() {
		ButtonWidth width = get(Properties.BUTTON_WIDTH);
		return width == null ? ButtonWidth.NORMAL : width;
	}

	public List<QuickSaleNavInfo> getNavButtons() {
		return getChildren(QuickSaleNavInfo.class, QuickSaleNavInfo.Properties.NAV_CONFIG);
	}
}
