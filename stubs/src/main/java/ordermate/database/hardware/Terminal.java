// Stand-in for ordermate.database.hardware.Terminal: a till of the site (one row of config_terminal) with its settings, modes, shift and devices.
package ordermate.database.hardware;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.ColourWheel;
import ordermate.database.config.location.SalesLocation;
import ordermate.database.finance.Shift;
import ordermate.database.gui.GuiConfigSet;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.hardware.physical.PoleDisplay;
import ordermate.database.hardware.physical.ProximityReader;
import ordermate.database.hardware.physical.callerid.CallerIDUnit;
import ordermate.database.sales.AccountType;
import ordermate.database.stock.StockArea;
import ordermate.database.users.User;

public class Terminal extends PersistentObject {
	public static final String TABLE_NAME = "config_terminal";
	/** The settings key naming the terminal this program runs as. */
	public static final String NAME_SETTING = "terminal.name";
	public static final String ZENNEREX_TYPE = "ZenneRex";
	public static final String SERVERMATE_TYPE = "ServerMate";

	public static class Properties {
		public static final Property<String> NAME = new Property<String>(Terminal.class, "name", String.class);
		/** Host name or IP address of the machine. */
		public static final Property<String> ADDRESS = new Property<String>(Terminal.class, "address", String.class);
		/** "ZenneRex" or "ServerMate". */
		public static final Property<String> TERMINAL_TYPE = new Property<String>(Terminal.class, "terminalType", String.class);
		/** The terminal's modes in tab order, comma separated ("Tables,Quick Sale,..."). */
		public static final Property<String> MODES = new Property<String>(Terminal.class, "modes", String.class);
		public static final Property<Shift> SHIFT = new Property<Shift>(Terminal.class, "shift", Shift.class);
		public static final Property<TerminalLocation> LOCATION = new Property<TerminalLocation>(Terminal.class, "location", TerminalLocation.class);
		public static final Property<SalesLocation> SALES_LOCATION = new Property<SalesLocation>(Terminal.class, "salesLocation", SalesLocation.class);
		public static final Property<GuiConfigSet> SCREEN_LAYOUT_SET = new Property<GuiConfigSet>(Terminal.class, "screenLayoutSet", GuiConfigSet.class);
		public static final Property<QuickSaleNavConfig> QUICK_SALE_NAV_CONFIG = new Property<QuickSaleNavConfig>(Terminal.class, "quickSaleNavConfig", QuickSaleNavConfig.class);
		public static final Property<StockArea> STOCK_AREA = new Property<StockArea>(Terminal.class, "stockArea", StockArea.class);
		public static final Property<GTL> GTL = new Property<GTL>(Terminal.class, "gtl", GTL.class);
		public static final Property<ColourWheel.Palette> PALETTE = new Property<ColourWheel.Palette>(Terminal.class, "palette", ColourWheel.Palette.class);
		public static final Property<TicketDataConfig> TICKET_DATA_CONFIG = new Property<TicketDataConfig>(Terminal.class, "ticketDataConfig", TicketDataConfig.class);
		public static final Property<String> LOOK_AND_FEEL_CLASS_NAME = new Property<String>(Terminal.class, "lookAndFeelClassName", String.class);
		/** Name of the CCTV camera watching this till, or null. */
		public static final Property<String> CCTV_CAMERA = new Property<String>(Terminal.class, "cctvCamera", String.class);
		/** Account types (names, comma separated) whose previous sales are shown; empty for all. */
		public static final Property<String> PREVIOUS_SALES_ACCOUNT_TYPES = new Property<String>(Terminal.class, "previousSalesAccountTypes", String.class);
		public static final Property<Double> MINIMUM_DELIVERY_ORDER = new Property<Double>(Terminal.class, "minimumDeliveryOrder", double.class);
		public static final Property<Boolean> FORCED_OPTIONS = new Property<Boolean>(Terminal.class, "forcedOptions", boolean.class);
		public static final Property<Boolean> HAS_ASSIGNED_CASHDRAWERS = new Property<Boolean>(Terminal.class, "hasAssignedCashdrawers", boolean.class);
		public static final Property<Boolean> HAS_AUTO_MENU_SELECT = new Property<Boolean>(Terminal.class, "hasAutoMenuSelect", boolean.class);
		public static final Property<Boolean> HAS_BARCODES = new Property<Boolean>(Terminal.class, "hasBarcodes", boolean.class);
		public static final Property<Boolean> HAS_MENU_KEYPAD = new Property<Boolean>(Terminal.class, "hasMenuKeypad", boolean.class);
		public static final Property<Boolean> PRINT_PREP_AS_ORDERING = new Property<Boolean>(Terminal.class, "printPrepAsOrdering", boolean.class);
		public static final Property<Boolean> QUICK_LOGOUT = new Property<Boolean>(Terminal.class, "quickLogout", boolean.class);
		public static final Property<Boolean> QUICK_SALE_QTY_KEY_PAD = new Property<Boolean>(Terminal.class, "quickSaleQtyKeyPad", boolean.class);
		public static final Property<Boolean> QUICK_SALE_SINGLE_SCREEN_ORDERING = new Property<Boolean>(Terminal.class, "quickSaleSingleScreenOrdering", boolean.class);
		public static final Property<Boolean> QUICK_SEAT_SELECT = new Property<Boolean>(Terminal.class, "quickSeatSelect", boolean.class);
		public static final Property<Boolean> SEAT_NUMS = new Property<Boolean>(Terminal.class, "seatNums", boolean.class);
		public static final Property<Boolean> SHOW_PIN = new Property<Boolean>(Terminal.class, "showPin", boolean.class);
		public static final Property<Boolean> SINGLE_SCREEN_ORDERING = new Property<Boolean>(Terminal.class, "singleScreenOrdering", boolean.class);
		public static final Property<Boolean> SKIMMING = new Property<Boolean>(Terminal.class, "skimming", boolean.class);
		public static final Property<Boolean> STICKY_MENU = new Property<Boolean>(Terminal.class, "stickyMenu", boolean.class);
		public static final Property<Boolean> STICKY_PLUS_MINUS = new Property<Boolean>(Terminal.class, "stickyPlusMinus", boolean.class);
		public static final Property<Boolean> AUTO_PROMPT_QS = new Property<Boolean>(Terminal.class, "autoPromptQS", boolean.class);
		public static final Property<Boolean> AUTO_PROMPT_TA = new Property<Boolean>(Terminal.class, "autoPromptTA", boolean.class);
		public static final Property<Boolean> BARTAB_PREAUTH = new Property<Boolean>(Terminal.class, "bartabPreauth", boolean.class);
		public static final Property<Boolean> BISTRO_MODE = new Property<Boolean>(Terminal.class, "bistroMode", boolean.class);
		public static final Property<Boolean> DARK_LOGO = new Property<Boolean>(Terminal.class, "darkLogo", boolean.class);
		public static final Property<Boolean> FINGERPRINT_SCANNER = new Property<Boolean>(Terminal.class, "fingerprintScanner", boolean.class);
		public static final Property<Boolean> GENERAL_MANUAL_PRINT_PREP = new Property<Boolean>(Terminal.class, "generalManualPrintPrep", boolean.class);
		public static final Property<Boolean> LOGIN_ANIMATING = new Property<Boolean>(Terminal.class, "loginAnimating", boolean.class);
		public static final Property<Boolean> POSIFLEX_READER_ENABLED = new Property<Boolean>(Terminal.class, "posiflexReaderEnabled", boolean.class);
		public static final Property<Boolean> PROMPT_FOR_CUSTOM_DISCOUNT_REASON = new Property<Boolean>(Terminal.class, "promptForCustomDiscountReason", boolean.class);
		public static final Property<Boolean> QUICK_SALE_ONE_TOUCH = new Property<Boolean>(Terminal.class, "quickSaleOneTouch", boolean.class);
		public static final Property<Boolean> QUICK_SALE_SHOW_QUANTITY = new Property<Boolean>(Terminal.class, "quickSaleShowQuantity", boolean.class);
		public static final Property<Boolean> QUICK_SALE_TABBED_MENU_ORDERING = new Property<Boolean>(Terminal.class, "quickSaleTabbedMenuOrdering", boolean.class);
		public static final Property<Boolean> QUICKSALE_BISTRO_MODE = new Property<Boolean>(Terminal.class, "quicksaleBistroMode", boolean.class);
		public static final Property<Boolean> QUICKSALE_DINEIN_STAND_NAME = new Property<Boolean>(Terminal.class, "quicksaleDineinStandName", boolean.class);
		public static final Property<Boolean> QUICKSALE_DINEIN_STAND_NUM = new Property<Boolean>(Terminal.class, "quicksaleDineinStandNum", boolean.class);
		public static final Property<Boolean> QUICKSALE_TAKEAWAY_STAND_NAME = new Property<Boolean>(Terminal.class, "quicksaleTakeawayStandName", boolean.class);
		public static final Property<Boolean> QUICKSALE_TAKEAWAY_STAND_NUM = new Property<Boolean>(Terminal.class, "quicksaleTakeawayStandNum", boolean.class);
		public static final Property<Boolean> SAVE_BUTTON_ENABLED = new Property<Boolean>(Terminal.class, "saveButtonEnabled", boolean.class);
		public static final Property<Boolean> SHOW_MAKE_COMBO_IN_NAV = new Property<Boolean>(Terminal.class, "showMakeComboInNav", boolean.class);
		public static final Property<Boolean> SHOW_ONLINE = new Property<Boolean>(Terminal.class, "showOnline", boolean.class);
		public static final Property<Boolean> SHOW_PREVIOUS_SALES = new Property<Boolean>(Terminal.class, "showPreviousSales", boolean.class);
		public static final Property<Boolean> SHOW_QUANTITY = new Property<Boolean>(Terminal.class, "showQuantity", boolean.class);
		public static final Property<Boolean> SHOW_QUANTITY_KEYPAD = new Property<Boolean>(Terminal.class, "showQuantityKeypad", boolean.class);
		public static final Property<Boolean> TABBED_MENU_ORDERING = new Property<Boolean>(Terminal.class, "tabbedMenuOrdering", boolean.class);
		public static final Property<Boolean> TAKEAWAY_STAND_NAME = new Property<Boolean>(Terminal.class, "takeawayStandName", boolean.class);
		public static final Property<Boolean> TAKEAWAY_STAND_NUM = new Property<Boolean>(Terminal.class, "takeawayStandNum", boolean.class);
		public static final Property<Boolean> UNALLOCATED_TABLE_ALLOWED = new Property<Boolean>(Terminal.class, "unallocatedTableAllowed", boolean.class);
		public static final Property<Boolean> USE_ONSCREEN_KEYBOARD = new Property<Boolean>(Terminal.class, "useOnscreenKeyboard", boolean.class);
		public static final Property<Boolean> SHOW_QUICK_ORDER_INFO = new Property<Boolean>(Terminal.class, "showQuickOrderInfo", boolean.class);
		public static final Property<Integer> AUTO_LOGOUT_COUNT_DOWN = new Property<Integer>(Terminal.class, "autoLogoutCountDown", int.class);
		public static final Property<Integer> AUTO_LOGOUT_DELAY = new Property<Integer>(Terminal.class, "autoLogoutDelay", int.class);
		public static final Property<Integer> AUTO_SAVE_PAID_ACC_COUNT_DOWN = new Property<Integer>(Terminal.class, "autoSavePaidAccCountDown", int.class);
		public static final Property<Integer> AUTO_SAVE_PAID_ACC_DELAY = new Property<Integer>(Terminal.class, "autoSavePaidAccDelay", int.class);
		public static final Property<Integer> BACK_TO_IDLE_TIMEOUT = new Property<Integer>(Terminal.class, "backToIdleTimeout", int.class);
		public static final Property<Integer> CUSTOM_BUTTON_FLASH_TIME = new Property<Integer>(Terminal.class, "customButtonFlashTime", int.class);
		public static final Property<Integer> GUI_FONT_SIZE = new Property<Integer>(Terminal.class, "guiFontSize", int.class);
		public static final Property<Integer> QUICK_SALE_MENU_WIDTH = new Property<Integer>(Terminal.class, "quickSaleMenuWidth", int.class);
	}

	private static Terminal localHost;

	/** This terminal: the row named by terminal.name in ZennerexConfig.ini, read once and kept. */
	public static synchronized Terminal getLocalHost() {
		if (localHost == null) {
			String name = Config.getStringValue(NAME_SETTING);
			localHost = getTerminal(name);
			if (localHost == null) {
				throw new IllegalStateException("No terminal named \"" + name + "\" (" + NAME_SETTING + " in ZennerexConfig.ini)");
			}
		}
		return localHost;
	}

	/** This terminal, or null while the database is not set up or has no row for it. */
	public static synchronized Terminal getLocalHostIfAvailable() {
		if (localHost == null && PersistenceManager.isPersistenceSetup()) {
			localHost = getTerminal(Config.getStringValue(NAME_SETTING));
		}
		return localHost;
	}

	public static boolean isLocalHostSetup() {
		return getLocalHostIfAvailable() != null;
	}

	private static Terminal getTerminal(String name) {
		return PersistenceManager.getObject(Terminal.class, "SELECT * FROM " + TABLE_NAME + " WHERE name = ?", new Object[] { name });
	}

	public static Terminal getServerMateTerminal() {
		return local(PersistenceManager.getObject(Terminal.class,
				"SELECT * FROM " + TABLE_NAME + " WHERE terminal_type = ? ORDER BY id", new Object[] { SERVERMATE_TYPE }));
	}

	/** The terminal named WMT1, or null when there is none. */
	public static Terminal getWMT1() {
		return local(getTerminal("WMT1"));
	}

	/** Every terminal; this terminal's row is the local host object itself. */
	public static List<Terminal> getAllTerminals() {
		return locals(PersistenceManager.getObjectList(Terminal.class, "SELECT * FROM " + TABLE_NAME + " ORDER BY name", null));
	}

	public static List<Terminal> getAllZenneRexTerminals() {
		return locals(PersistenceManager.getObjectList(Terminal.class,
				"SELECT * FROM " + TABLE_NAME + " WHERE terminal_type = ? ORDER BY name", new Object[] { ZENNEREX_TYPE }));
	}

	/** Swaps this terminal's row for the local host object, so that one object holds its state. */
	private static Terminal local(Terminal t) {
		return t != null && t.equals(localHost) ? localHost : t;
	}

	private static List<Terminal> locals(List<Terminal> terminals) {
		for (int i = 0; i < terminals.size(); i++) {
			terminals.set(i, local(terminals.get(i)));
		}
		return terminals;
	}

	public String getName() {
		return get(Properties.NAME);
	}

	public String getLabel() {
		return getName();
	}

	public String toString() {
		return getName();
	}

	public String getTerminalType() {
		return get(Properties.TERMINAL_TYPE);
	}

	public String getIPAddress() {
		return get(Properties.ADDRESS);
	}

	public InetAddress getAddress() {
		try {
			return InetAddress.getByName(getIPAddress());
		} catch (UnknownHostException e) {
			throw new IllegalStateException("Bad address for terminal " + getName() + ": " + getIPAddress(), e);
		}
	}

	// ---- modes ----

	public List<TerminalMode> getTerminalModes() {
		List<TerminalMode> modes = new ArrayList<TerminalMode>();
		String list = get(Properties.MODES);
		if (list != null) {
			for (String mode : list.split(",")) {
				if (mode.trim().length() > 0) {
					modes.add(new TerminalMode(mode.trim()));
				}
			}
		}
		return modes;
	}

	private boolean hasMode(String name) {
		for (TerminalMode mode : getTerminalModes()) {
			if (mode.getMode().equals(name)) {
				return true;
			}
		}
		return false;
	}

	public boolean hasTableMode() {
		return hasMode("Tables");
	}

	public boolean hasPhoneMode() {
		return hasMode("Phone") || hasMode("Phone with Delivery");
	}

	public boolean hasDeliveryMode() {
		return hasMode("Phone with Delivery");
	}

	public boolean hasTakeawayMode() {
		return hasMode("Takeaway");
	}

	public boolean hasDriveThruMode() {
		return hasMode("Drive Thru");
	}

	public boolean hasQuickSale() {
		return hasMode("Quick Sale");
	}

	public boolean hasBarTabsMode() {
		return hasMode("Bar Tabs");
	}

	public boolean hasDebtorsMode() {
		return hasMode("Debtors");
	}

	/** How many "Quick Sale" modes the terminal has. */
	public int getNumQuickSale() {
		int count = 0;
		for (TerminalMode mode : getTerminalModes()) {
			if (mode.getMode().equals("Quick Sale")) {
				count++;
			}
		}
		return count;
	}

	// ---- shift and locations ----

	public Shift getShift() {
		return get(Properties.SHIFT);
	}

	/** Moves this terminal onto the shift; the caller saves. */
	public void changeShift(Shift shift) {
		set(Properties.SHIFT, shift);
	}

	public TerminalLocation getLocation() {
		return get(Properties.LOCATION);
	}

	public void changeTerminalLocation(TerminalLocation location) {
		set(Properties.LOCATION, location);
		save();
	}

	public SalesLocation getSalesLocation() {
		return get(Properties.SALES_LOCATION);
	}

	public void changeSalesLocation(SalesLocation location) {
		set(Properties.SALES_LOCATION, location);
		save();
	}

	public StockArea getStockArea() {
		return get(Properties.STOCK_AREA);
	}

	// ---- devices ----

	/** The active cash drawers connected to this terminal. */
	public List<CashDrawer> getAvailableLogicallyConnectedCashDrawers() {
		return CashDrawer.getCashDrawers(this);
	}

	/** The drawers the user may use here: with assigned drawers, those assigned to the user; else all of them. */
	public List<CashDrawer> getAvailableCashDrawers(User user) {
		List<CashDrawer> result = new ArrayList<CashDrawer>();
		for (CashDrawer drawer : getAvailableLogicallyConnectedCashDrawers()) {
			if (!getHasAssignedCashdrawers() || (user != null && user.equals(drawer.getCashDrawerUser()))) {
				result.add(drawer);
			}
		}
		return result;
	}

	/** The drawer the user's cash goes into here, or null. */
	public CashDrawer getAssignedCashDrawer(User user) {
		List<CashDrawer> drawers = getAvailableCashDrawers(user);
		return drawers.isEmpty() ? null : drawers.get(0);
	}

	/** The drawers the user may take payments into: none for a user without payoff rights. */
	public List<CashDrawer> getPayableCashDrawers(User user) {
		if (user == null || !user.isPayoff()) {
			return new ArrayList<CashDrawer>();
		}
		return getAvailableCashDrawers(user);
	}

	public List<VirtualPrinter> getAvailableReceiptPrinters() {
		return VirtualPrinter.getReceiptPrinters(this, false);
	}

	/** The receipt printers that print through a Windows (system) printer. */
	public List<VirtualPrinter> getAvaliableWindowsReceiptPrinters() {
		return VirtualPrinter.getReceiptPrinters(this, true);
	}

	public List<PoleDisplay> getAvailablePoleDisplays() {
		return PoleDisplay.getPoleDisplays(this);
	}

	/** Read once, so the readers started at startup are the ones the input adapter listens to. */
	public List<ProximityReader> getAvailableProximityReaders() {
		if (proximityReaders == null) {
			proximityReaders = ProximityReader.getProximityReaders(this);
		}
		return proximityReaders;
	}

	private List<ProximityReader> proximityReaders;

	public CallerIDUnit getAvailableCallerIDUnit() {
		return CallerIDUnit.getCallerIDUnit(this);
	}

	public String getCCTVCamera() {
		return get(Properties.CCTV_CAMERA);
	}

	// ---- settings ----

	public GTL getGtl() {
		GTL gtl = get(Properties.GTL);
		return gtl == null ? GTL.None : gtl;
	}

	public void setGtl(GTL gtl) {
		set(Properties.GTL, gtl);
	}

	public ColourWheel.Palette getPalette() {
		return get(Properties.PALETTE);
	}

	public void setPalette(ColourWheel.Palette palette) {
		set(Properties.PALETTE, palette);
	}

	public TicketDataConfig getTicketDataConfig() {
		return get(Properties.TICKET_DATA_CONFIG);
	}

	public QuickSaleNavConfig getQuickSaleNavConfig() {
		return get(Properties.QUICK_SALE_NAV_CONFIG);
	}

	public GuiConfigSet getScreenLayoutSet() {
		return get(Properties.SCREEN_LAYOUT_SET);
	}

	public void setScreenLayoutSet(GuiConfigSet set) {
		set(Properties.SCREEN_LAYOUT_SET, set);
	}

	public String getLookAndFeelClassName() {
		return get(Properties.LOOK_AND_FEEL_CLASS_NAME);
	}

	public void setLookAndFeelClassName(String className) {
		set(Properties.LOOK_AND_FEEL_CLASS_NAME, className);
	}

	public Price getMinimumDeliveryOrder() {
		return new Price(get(Properties.MINIMUM_DELIVERY_ORDER));
	}

	public boolean isShowQuantity(boolean quickSaleMode) {
		return quickSaleMode ? isQuickSaleShowQuantity() : isShowQuantity();
	}

	public boolean isTabbedMenuOrdering(boolean quickSaleMode) {
		return quickSaleMode ? isQuickSaleTabbedMenuOrdering() : isTabbedMenuOrdering();
	}

	/** Previous sales are shown when switched on and one of the types is among those set (none set: all). */
	public boolean isShowPreviousSales(List<AccountType> types) {
		String set = get(Properties.PREVIOUS_SALES_ACCOUNT_TYPES);
		if (!isShowPreviousSales() || set == null || set.trim().length() == 0) {
			return isShowPreviousSales();
		}
		List<String> names = Arrays.asList(set.split("\\s*,\\s*"));
		for (AccountType type : types) {
			if (names.contains(type.name())) {
				return true;
			}
		}
		return false;
	}

	public boolean getForcedOptions() {
		return get(Properties.FORCED_OPTIONS);
	}

	public boolean getHasAssignedCashdrawers() {
		return get(Properties.HAS_ASSIGNED_CASHDRAWERS);
	}

	public boolean getHasAutoMenuSelect() {
		return get(Properties.HAS_AUTO_MENU_SELECT);
	}

	public boolean getHasBarcodes() {
		return get(Properties.HAS_BARCODES);
	}

	public boolean getHasMenuKeypad() {
		return get(Properties.HAS_MENU_KEYPAD);
	}

	public boolean getPrintPrepAsOrdering() {
		return get(Properties.PRINT_PREP_AS_ORDERING);
	}

	public boolean getQuickLogout() {
		return get(Properties.QUICK_LOGOUT);
	}

	public boolean getQuickSaleQtyKeyPad() {
		return get(Properties.QUICK_SALE_QTY_KEY_PAD);
	}

	public boolean getQuickSaleSingleScreenOrdering() {
		return get(Properties.QUICK_SALE_SINGLE_SCREEN_ORDERING);
	}

	public boolean getQuickSeatSelect() {
		return get(Properties.QUICK_SEAT_SELECT);
	}

	public boolean getSeatNums() {
		return get(Properties.SEAT_NUMS);
	}

	public boolean getShowPin() {
		return get(Properties.SHOW_PIN);
	}

	public boolean getSingleScreenOrdering() {
		return get(Properties.SINGLE_SCREEN_ORDERING);
	}

	public boolean getSkimming() {
		return get(Properties.SKIMMING);
	}

	public boolean getStickyMenu() {
		return get(Properties.STICKY_MENU);
	}

	public boolean getStickyPlusMinus() {
		return get(Properties.STICKY_PLUS_MINUS);
	}

	public boolean isAutoPromptQS() {
		return get(Properties.AUTO_PROMPT_QS);
	}

	public boolean isAutoPromptTA() {
		return get(Properties.AUTO_PROMPT_TA);
	}

	public boolean isBartabPreauth() {
		return get(Properties.BARTAB_PREAUTH);
	}

	public boolean isBistroMode() {
		return get(Properties.BISTRO_MODE);
	}

	public boolean isDarkLogo() {
		return get(Properties.DARK_LOGO);
	}

	public boolean isFingerprintScanner() {
		return get(Properties.FINGERPRINT_SCANNER);
	}

	public boolean isGeneralManualPrintPrep() {
		return get(Properties.GENERAL_MANUAL_PRINT_PREP);
	}

	public boolean isLoginAnimating() {
		return get(Properties.LOGIN_ANIMATING);
	}

	public boolean isPosiflexReaderEnabled() {
		return get(Properties.POSIFLEX_READER_ENABLED);
	}

	public boolean isPromptForCustomDiscountReason() {
		return get(Properties.PROMPT_FOR_CUSTOM_DISCOUNT_REASON);
	}

	public boolean isQuickSaleOneTouch() {
		return get(Properties.QUICK_SALE_ONE_TOUCH);
	}

	public boolean isQuickSaleShowQuantity() {
		return get(Properties.QUICK_SALE_SHOW_QUANTITY);
	}

	public boolean isQuickSaleTabbedMenuOrdering() {
		return get(Properties.QUICK_SALE_TABBED_MENU_ORDERING);
	}

	public boolean isQuicksaleBistroMode() {
		return get(Properties.QUICKSALE_BISTRO_MODE);
	}

	public boolean isQuicksaleDineinStandName() {
		return get(Properties.QUICKSALE_DINEIN_STAND_NAME);
	}

	public boolean isQuicksaleDineinStandNum() {
		return get(Properties.QUICKSALE_DINEIN_STAND_NUM);
	}

	public boolean isQuicksaleTakeawayStandName() {
		return get(Properties.QUICKSALE_TAKEAWAY_STAND_NAME);
	}

	public boolean isQuicksaleTakeawayStandNum() {
		return get(Properties.QUICKSALE_TAKEAWAY_STAND_NUM);
	}

	public boolean isSaveButtonEnabled() {
		return get(Properties.SAVE_BUTTON_ENABLED);
	}

	public boolean isShowMakeComboInNav() {
		return get(Properties.SHOW_MAKE_COMBO_IN_NAV);
	}

	public boolean isShowOnline() {
		return get(Properties.SHOW_ONLINE);
	}

	public void setShowOnline(boolean value) {
		set(Properties.SHOW_ONLINE, value);
	}

	public boolean isShowPreviousSales() {
		return get(Properties.SHOW_PREVIOUS_SALES);
	}

	public boolean isShowQuantity() {
		return get(Properties.SHOW_QUANTITY);
	}

	public boolean isShowQuantityKeypad() {
		return get(Properties.SHOW_QUANTITY_KEYPAD);
	}

	public boolean isTabbedMenuOrdering() {
		return get(Properties.TABBED_MENU_ORDERING);
	}

	public boolean isTakeawayStandName() {
		return get(Properties.TAKEAWAY_STAND_NAME);
	}

	public boolean isTakeawayStandNum() {
		return get(Properties.TAKEAWAY_STAND_NUM);
	}

	public boolean isUnallocatedTableAllowed() {
		return get(Properties.UNALLOCATED_TABLE_ALLOWED);
	}

	public boolean isUseOnscreenKeyboard() {
		return get(Properties.USE_ONSCREEN_KEYBOARD);
	}

	public boolean showQuickOrderInfoButton() {
		return get(Properties.SHOW_QUICK_ORDER_INFO);
	}

	public int getAutoLogoutCountDown() {
		return get(Properties.AUTO_LOGOUT_COUNT_DOWN);
	}

	public int getAutoLogoutDelay() {
		return get(Properties.AUTO_LOGOUT_DELAY);
	}

	public int getAutoSavePaidAccCountDown() {
		return get(Properties.AUTO_SAVE_PAID_ACC_COUNT_DOWN);
	}

	public int getAutoSavePaidAccDelay() {
		return get(Properties.AUTO_SAVE_PAID_ACC_DELAY);
	}

	public int getBackToIdleTimeout() {
		return get(Properties.BACK_TO_IDLE_TIMEOUT);
	}

	public int getCustomButtonFlashTime() {
		return get(Properties.CUSTOM_BUTTON_FLASH_TIME);
	}

	public int getGuiFontSize() {
		return get(Properties.GUI_FONT_SIZE);
	}

	public void setGuiFontSize(int value) {
		set(Properties.GUI_FONT_SIZE, value);
	}

	/** The menu's share of the quick-sale screen's 100 columns; 60 when unset. */
	public int getQuickSaleMenuWidth() {
		int width = get(Properties.QUICK_SALE_MENU_WIDTH);
		return width > 0 ? width : 60;
	}
}
