// Stand-in for ordermate.database.misc.SystemProperty: the site-wide settings (the single row of system_property).
package ordermate.database.misc;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;
import ordermate.database.misc.enums.DeterminePatrons;
import ordermate.database.misc.enums.DriverAssignmentSettlementType;
import ordermate.database.misc.enums.ItemBarcodeType;
import ordermate.database.misc.enums.LoyaltyType;
import ordermate.database.misc.enums.PropertyIntegrationType;
import ordermate.database.misc.enums.ReservationWarnType;
import ordermate.database.sales.AccountType;

public class SystemProperty extends PersistentObject {
	public static final String TABLE_NAME = "system_property";

	public static class Properties {
		/** Time of day at which a new trading day may start. */
		public static final Property<java.sql.Time> CHANGE_DAY_TIME = new Property<java.sql.Time>(SystemProperty.class, "changeDayTime", java.sql.Time.class);
		public static final Property<String> CUSTOMER_TO_DEBTOR_MATCHING_STRATEGY = new Property<String>(SystemProperty.class, "customerToDebtorMatchingStrategy", String.class);
		public static final Property<Integer> DEFAULT_PATRONS_PER_TABLE = new Property<Integer>(SystemProperty.class, "defaultPatronsPerTable", int.class);
		public static final Property<AccountType> DEFAULT_QUICK_SALE_ACC_TYPE = new Property<AccountType>(SystemProperty.class, "defaultQuickSaleAccType", AccountType.class);
		public static final Property<DeterminePatrons> DETERMINE_PATRONS = new Property<DeterminePatrons>(SystemProperty.class, "determinePatrons", DeterminePatrons.class);
		public static final Property<DriverAssignmentSettlementType> DRIVER_ASSIGNMENT_SETTLEMENT = new Property<DriverAssignmentSettlementType>(SystemProperty.class, "driverAssignmentSettlement", DriverAssignmentSettlementType.class);
		public static final Property<ItemBarcodeType> ITEM_BARCODE_TYPE = new Property<ItemBarcodeType>(SystemProperty.class, "itemBarcodeType", ItemBarcodeType.class);
		public static final Property<LoyaltyType> LOYALTY_POINTS_TYPE = new Property<LoyaltyType>(SystemProperty.class, "loyaltyPointsType", LoyaltyType.class);
		public static final Property<Integer> MAX_NUMB_FIGURES = new Property<Integer>(SystemProperty.class, "maxNumbFigures", int.class);
		public static final Property<String> MESSAGE_OF_THE_DAY = new Property<String>(SystemProperty.class, "messageOfTheDay", String.class);
		public static final Property<PropertyIntegrationType> PROPERTY_INTEGRATION = new Property<PropertyIntegrationType>(SystemProperty.class, "propertyIntegration", PropertyIntegrationType.class);
		public static final Property<ReservationWarnType> RESERVATION_WARN = new Property<ReservationWarnType>(SystemProperty.class, "reservationWarn", ReservationWarnType.class);
		public static final Property<Double> ROOM_CREDIT_LIMIT = new Property<Double>(SystemProperty.class, "roomCreditLimit", double.class);
		public static final Property<SeatsMode> SEATS_MODE = new Property<SeatsMode>(SystemProperty.class, "seatsMode", SeatsMode.class);
		public static final Property<String> SUPPORT_MESSAGE1 = new Property<String>(SystemProperty.class, "supportMessage1", String.class, "support_message1");
		public static final Property<String> SUPPORT_MESSAGE2 = new Property<String>(SystemProperty.class, "supportMessage2", String.class, "support_message2");
		/** Resource paths of the table images offered in table setup, comma separated. */
		public static final Property<String> TABLE_IMAGES = new Property<String>(SystemProperty.class, "tableImages", String.class);
		public static final Property<Boolean> TABLE_POSITIONS_REVERT = new Property<Boolean>(SystemProperty.class, "tablePositionsRevert", boolean.class);
		public static final Property<Boolean> FORM_AUTO_COMBOS_FROM_ADMIN = new Property<Boolean>(SystemProperty.class, "formAutoCombosFromAdmin", boolean.class);
		public static final Property<Boolean> FORM_AUTO_COMBOS_ON_ORDER = new Property<Boolean>(SystemProperty.class, "formAutoCombosOnOrder", boolean.class);
		public static final Property<Boolean> FORM_AUTO_COMBOS_ON_PAYMENT = new Property<Boolean>(SystemProperty.class, "formAutoCombosOnPayment", boolean.class);
		public static final Property<Boolean> ADVANCED_ADD_REMOVE_ENABLED = new Property<Boolean>(SystemProperty.class, "advancedAddRemoveEnabled", boolean.class);
		public static final Property<Boolean> AUTO_CLOCK_ON = new Property<Boolean>(SystemProperty.class, "autoClockOn", boolean.class);
		public static final Property<Boolean> AUTO_FILL_LAST_ITEMS_QUICKSALE = new Property<Boolean>(SystemProperty.class, "autoFillLastItemsQuicksale", boolean.class);
		public static final Property<Boolean> AUTO_PRINT_STOCK_REQ = new Property<Boolean>(SystemProperty.class, "autoPrintStockReq", boolean.class);
		public static final Property<Boolean> BAR_STOCK_ENABLED = new Property<Boolean>(SystemProperty.class, "barStockEnabled", boolean.class);
		public static final Property<Boolean> BLIND_SKIM_ENABLED = new Property<Boolean>(SystemProperty.class, "blindSkimEnabled", boolean.class);
		public static final Property<Boolean> CCTV_ENABLED = new Property<Boolean>(SystemProperty.class, "cctvEnabled", boolean.class);
		public static final Property<Boolean> CONFIRMATIONS_ENABLED = new Property<Boolean>(SystemProperty.class, "confirmationsEnabled", boolean.class);
		public static final Property<Boolean> COVERS_AND_SEATS_SEPARATED = new Property<Boolean>(SystemProperty.class, "coversAndSeatsSeparated", boolean.class);
		public static final Property<Boolean> CUSTOMER_ASSIGNMENT_PER_SEAT = new Property<Boolean>(SystemProperty.class, "customerAssignmentPerSeat", boolean.class);
		public static final Property<Boolean> DOLLARS_TYPE_ENABLED = new Property<Boolean>(SystemProperty.class, "dollarsTypeEnabled", boolean.class);
		public static final Property<Boolean> ENFORCE_BASE_PRICES_ENABLED = new Property<Boolean>(SystemProperty.class, "enforceBasePricesEnabled", boolean.class);
		public static final Property<Boolean> ENFORCE_BIOMETRIC_CLOCKON = new Property<Boolean>(SystemProperty.class, "enforceBiometricClockon", boolean.class);
		public static final Property<Boolean> EX_TAX = new Property<Boolean>(SystemProperty.class, "exTax", boolean.class);
		public static final Property<Boolean> FRACTIONAL_QTYS = new Property<Boolean>(SystemProperty.class, "fractionalQtys", boolean.class);
		public static final Property<Boolean> LIQUORFILE_ENABLED = new Property<Boolean>(SystemProperty.class, "liquorfileEnabled", boolean.class);
		public static final Property<Boolean> LOCK_DEBTOR_WITHOUT_CUSTOMER_SET = new Property<Boolean>(SystemProperty.class, "lockDebtorWithoutCustomerSet", boolean.class);
		public static final Property<Boolean> LOYALTY_ENABLED = new Property<Boolean>(SystemProperty.class, "loyaltyEnabled", boolean.class);
		public static final Property<Boolean> MANUAL_CHANGE_OF_DAY = new Property<Boolean>(SystemProperty.class, "manualChangeOfDay", boolean.class);
		public static final Property<Boolean> MESSAGE_SERVER_ENABLED = new Property<Boolean>(SystemProperty.class, "messageServerEnabled", boolean.class);
		public static final Property<Boolean> ONLINE_INTEGRATION_FULL = new Property<Boolean>(SystemProperty.class, "onlineIntegrationFull", boolean.class);
		public static final Property<Boolean> ONLINE_INTEGRATION_PRINT_DOCKET_ONLY = new Property<Boolean>(SystemProperty.class, "onlineIntegrationPrintDocketOnly", boolean.class);
		public static final Property<Boolean> ONLINE_PHONE_SET_TIME_DUE = new Property<Boolean>(SystemProperty.class, "onlinePhoneSetTimeDue", boolean.class);
		public static final Property<Boolean> POINTS_TYPE_ENABLED = new Property<Boolean>(SystemProperty.class, "pointsTypeEnabled", boolean.class);
		public static final Property<Boolean> PREVIOUS_SALES_LOCAL_TERMINAL_ONLY = new Property<Boolean>(SystemProperty.class, "previousSalesLocalTerminalOnly", boolean.class);
		public static final Property<Boolean> PRINT_CUST_PWD_ON_QUICK_ADD = new Property<Boolean>(SystemProperty.class, "printCustPwdOnQuickAdd", boolean.class);
		public static final Property<Boolean> PROPERTY_MANAGEMENT_INTEGRATION_ENABLED = new Property<Boolean>(SystemProperty.class, "propertyManagementIntegrationEnabled", boolean.class);
		public static final Property<Boolean> RESERVATIONS_ENABLED = new Property<Boolean>(SystemProperty.class, "reservationsEnabled", boolean.class);
		public static final Property<Boolean> SHOW_CHANGE = new Property<Boolean>(SystemProperty.class, "showChange", boolean.class);
		public static final Property<Boolean> SHOW_SIZES_ON_COMBO_ITEMS = new Property<Boolean>(SystemProperty.class, "showSizesOnComboItems", boolean.class);
		public static final Property<Boolean> SHOW_TRANSFER_SUMMARY = new Property<Boolean>(SystemProperty.class, "showTransferSummary", boolean.class);
		public static final Property<Boolean> SINGLE_PAYMENT_MODE = new Property<Boolean>(SystemProperty.class, "singlePaymentMode", boolean.class);
		public static final Property<Boolean> SPLIT_BILL_ENABLED = new Property<Boolean>(SystemProperty.class, "splitBillEnabled", boolean.class);
		public static final Property<Boolean> STOCK_CONTROL_ENABLED = new Property<Boolean>(SystemProperty.class, "stockControlEnabled", boolean.class);
		public static final Property<Boolean> TAKINGS_EX_DISCOUNTS = new Property<Boolean>(SystemProperty.class, "takingsExDiscounts", boolean.class);
		public static final Property<Boolean> TRAINING_MODE_ENABLED = new Property<Boolean>(SystemProperty.class, "trainingModeEnabled", boolean.class);
		public static final Property<Boolean> USE_DELIVERY_ZONES = new Property<Boolean>(SystemProperty.class, "useDeliveryZones", boolean.class);
	}

	private static SystemProperty instance;

	/** The settings row, read once. */
	public static synchronized SystemProperty getInstance() {
		if (instance == null) {
			instance = PersistenceManager.getObject(SystemProperty.class, "SELECT * FROM " + TABLE_NAME + " ORDER BY id");
			if (instance == null) {
				throw new IllegalStateException("The database has no " + TABLE_NAME + " row");
			}
		}
		return instance;
	}

	/** Drivers are assigned to (and settle) the accounts of the kind the setting names. */
	public boolean canAssignDriver(DriverAssignmentSettlementType type) {
		return type != DriverAssignmentSettlementType.NONE && type == getDriverAssignmentSettlement();
	}

	public Date getChangeDayTime() {
		return get(Properties.CHANGE_DAY_TIME);
	}

	public String getCustomerToDebtorMatchingStrategy() {
		return get(Properties.CUSTOMER_TO_DEBTOR_MATCHING_STRATEGY);
	}

	public int getDefaultPatronsPerTable() {
		return get(Properties.DEFAULT_PATRONS_PER_TABLE);
	}

	public AccountType getDefaultQuickSaleAccType() {
		return get(Properties.DEFAULT_QUICK_SALE_ACC_TYPE);
	}

	public DeterminePatrons getDeterminePatrons() {
		return get(Properties.DETERMINE_PATRONS);
	}

	public DriverAssignmentSettlementType getDriverAssignmentSettlement() {
		DriverAssignmentSettlementType type = get(Properties.DRIVER_ASSIGNMENT_SETTLEMENT);
		return type == null ? DriverAssignmentSettlementType.NONE : type;
	}

	public ItemBarcodeType getItemBarcodeType() {
		return get(Properties.ITEM_BARCODE_TYPE);
	}

	public LoyaltyType getLoyaltyPointsType() {
		return get(Properties.LOYALTY_POINTS_TYPE);
	}

	public int getMaxNumbFigures() {
		return get(Properties.MAX_NUMB_FIGURES);
	}

	public String getMessageOfTheDay() {
		return get(Properties.MESSAGE_OF_THE_DAY);
	}

	/** Sets and saves the message of the day. */
	public void setMessageOfTheDay(String message) {
		set(Properties.MESSAGE_OF_THE_DAY, message);
		save();
	}

	public PropertyIntegrationType getPropertyIntegration() {
		PropertyIntegrationType type = get(Properties.PROPERTY_INTEGRATION);
		return type == null ? PropertyIntegrationType.NONE : type;
	}

	public ReservationWarnType getReservationWarn() {
		return get(Properties.RESERVATION_WARN);
	}

	public Price getRoomCreditLimit() {
		return new Price(get(Properties.ROOM_CREDIT_LIMIT));
	}

	public SeatsMode getSeatsMode() {
		return get(Properties.SEATS_MODE);
	}

	public String getSupportMessage1() {
		return get(Properties.SUPPORT_MESSAGE1);
	}

	public String getSupportMessage2() {
		return get(Properties.SUPPORT_MESSAGE2);
	}

	/** The table images by resource path, in the order the setting lists them. */
	public Map<String, ImageIcon> getTableImages() {
		Map<String, ImageIcon> images = new LinkedHashMap<String, ImageIcon>();
		String paths = get(Properties.TABLE_IMAGES);
		if (paths != null) {
			for (String path : paths.split("\\s*,\\s*")) {
				if (path.length() > 0) {
					images.put(path, IconLoader.get(path));
				}
			}
		}
		return images;
	}

	public boolean isTablePositionsRevert() {
		return get(Properties.TABLE_POSITIONS_REVERT);
	}

	public void setTablePositionsRevert(Boolean revert) {
		set(Properties.TABLE_POSITIONS_REVERT, revert);
	}

	public boolean formAutoCombosFromAdmin() {
		return get(Properties.FORM_AUTO_COMBOS_FROM_ADMIN);
	}

	public boolean formAutoCombosOnOrder() {
		return get(Properties.FORM_AUTO_COMBOS_ON_ORDER);
	}

	public boolean formAutoCombosOnPayment() {
		return get(Properties.FORM_AUTO_COMBOS_ON_PAYMENT);
	}

	public boolean isAdvancedAddRemoveEnabled() {
		return get(Properties.ADVANCED_ADD_REMOVE_ENABLED);
	}

	public boolean isAutoClockOn() {
		return get(Properties.AUTO_CLOCK_ON);
	}

	public boolean isAutoFillLastItemsQuicksale() {
		return get(Properties.AUTO_FILL_LAST_ITEMS_QUICKSALE);
	}

	public boolean isAutoPrintStockReq() {
		return get(Properties.AUTO_PRINT_STOCK_REQ);
	}

	public boolean isBarStockEnabled() {
		return get(Properties.BAR_STOCK_ENABLED);
	}

	public boolean isBlindSkimEnabled() {
		return get(Properties.BLIND_SKIM_ENABLED);
	}

	public boolean isCctvEnabled() {
		return get(Properties.CCTV_ENABLED);
	}

	public boolean isConfirmationsEnabled() {
		return get(Properties.CONFIRMATIONS_ENABLED);
	}

	public boolean isCoversAndSeatsSeparated() {
		return get(Properties.COVERS_AND_SEATS_SEPARATED);
	}

	public boolean isCustomerAssignmentPerSeat() {
		return get(Properties.CUSTOMER_ASSIGNMENT_PER_SEAT);
	}

	public boolean isDollarsTypeEnabled() {
		return get(Properties.DOLLARS_TYPE_ENABLED);
	}

	public boolean isEnforceBasePricesEnabled() {
		return get(Properties.ENFORCE_BASE_PRICES_ENABLED);
	}

	public boolean isEnforceBiometricClockon() {
		return get(Properties.ENFORCE_BIOMETRIC_CLOCKON);
	}

	public boolean isExTax() {
		return get(Properties.EX_TAX);
	}

	public boolean isFractionalQtys() {
		return get(Properties.FRACTIONAL_QTYS);
	}

	public boolean isLiquorfileEnabled() {
		return get(Properties.LIQUORFILE_ENABLED);
	}

	public boolean isLockDebtorWithoutCustomerSet() {
		return get(Properties.LOCK_DEBTOR_WITHOUT_CUSTOMER_SET);
	}

	public boolean isLoyaltyEnabled() {
		return get(Properties.LOYALTY_ENABLED);
	}

	public boolean isManualChangeOfDay() {
		return get(Properties.MANUAL_CHANGE_OF_DAY);
	}

	public boolean isMessageServerEnabled() {
		return get(Properties.MESSAGE_SERVER_ENABLED);
	}

	public boolean isOnlineIntegrationFull() {
		return get(Properties.ONLINE_INTEGRATION_FULL);
	}

	public boolean isOnlineIntegrationPrintDocketOnly() {
		return get(Properties.ONLINE_INTEGRATION_PRINT_DOCKET_ONLY);
	}

	public boolean isOnlinePhoneSetTimeDue() {
		return get(Properties.ONLINE_PHONE_SET_TIME_DUE);
	}

	public boolean isPointsTypeEnabled() {
		return get(Properties.POINTS_TYPE_ENABLED);
	}

	public boolean isPreviousSalesLocalTerminalOnly() {
		return get(Properties.PREVIOUS_SALES_LOCAL_TERMINAL_ONLY);
	}

	public boolean isPrintCustPwdOnQuickAdd() {
		return get(Properties.PRINT_CUST_PWD_ON_QUICK_ADD);
	}

	public boolean isPropertyManagementIntegrationEnabled() {
		return get(Properties.PROPERTY_MANAGEMENT_INTEGRATION_ENABLED);
	}

	public boolean isReservationsEnabled() {
		return get(Properties.RESERVATIONS_ENABLED);
	}

	public boolean isShowChange() {
		return get(Properties.SHOW_CHANGE);
	}

	public boolean isShowSizesOnComboItems() {
		return get(Properties.SHOW_SIZES_ON_COMBO_ITEMS);
	}

	public boolean isShowTransferSummary() {
		return get(Properties.SHOW_TRANSFER_SUMMARY);
	}

	public boolean isSinglePaymentMode() {
		return get(Properties.SINGLE_PAYMENT_MODE);
	}

	public boolean isSplitBillEnabled() {
		return get(Properties.SPLIT_BILL_ENABLED);
	}

	public boolean isStockControlEnabled() {
		return get(Properties.STOCK_CONTROL_ENABLED);
	}

	public boolean isTakingsExDiscounts() {
		return get(Properties.TAKINGS_EX_DISCOUNTS);
	}

	public boolean isTrainingModeEnabled() {
		return get(Properties.TRAINING_MODE_ENABLED);
	}

	public boolean isUseDeliveryZones() {
		return get(Properties.USE_DELIVERY_ZONES);
	}
}
