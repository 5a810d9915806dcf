/*
 * Navigation bar for the phone screen, with a new-order button and, on a terminal in delivery
 * mode, buttons for drivers and new delivery orders. setupComponents adds those extra buttons. The
 * constructor then either wires them to the drivers and createNewDelivery signals or removes them,
 * depending on withDelivery and on whether the settlement type allows driver assignment.
 * setNumUnassignedAccounts writes a count of unassigned delivery accounts into the bar's text.
 */
package zennerex.gui.screens.selectaccount.phone;

import au.com.ordermate.util.image.IconLoader;

import javax.swing.JButton;

import ordermate.database.hardware.Terminal;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.enums.DriverAssignmentSettlementType;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.selectaccount.AccountNavBar;

public class PhoneNav extends AccountNavBar {

	private static final String NEW_PHONE_ORDER = "New Phone Order";
	public static final String NEW_PICKUP_ORDER = "New Pickup Order";
	public static final String NEW_DELIVERY_ORDER = "New Delivery Order";

	public final Signal drivers = Signals.createSignal();
	public final Signal createNewDelivery = Signals.createSignal();

	private DriverAssignmentSettlementType dasType = DriverAssignmentSettlementType.PHONE;
	private JButton driversButton;
	private JButton createDelivery;

	/**
	 * Constructs a new instance of this class. The user will be able to create
	 * new phone accounts while in this panel.
	 */
	public PhoneNav(boolean withDelivery) {
		this(withDelivery, DriverAssignmentSettlementType.PHONE);
	}

	/**
	 * Constructs a new instance of this class. The user will be able to create
	 * new phone accounts while in this panel.
	 */
	public PhoneNav(boolean withDelivery, DriverAssignmentSettlementType type) {
		super(getNewPhoneOrderLabel(), "/zennerex/images/phoneOrder.png");

		dasType = type;

		// The buttons are assigned only in setupComponents, so each is null-checked here. Without
		// delivery, both are removed and nulled, which turns the setVisible methods below into
		// no-ops.
		if (withDelivery) {
			if (SystemProperty.getInstance().canAssignDriver(dasType)) {
				if (driversButton != null) {
					driversButton.addActionListener(Signals.createActionListener(drivers));
				}
			} else {
				if (driversButton != null) {
					removeRight(driversButton);
					driversButton = null;
				}
			}

			if (createDelivery != null) {
				createDelivery.addActionListener(Signals.createActionListener(createNewDelivery));
			}
		} else {
			if (driversButton != null) {
				removeRight(driversButton);
				driversButton = null;
			}
			if (createDelivery != null) {
				removeRight(createDelivery);
				createDelivery = null;
			}
		}
	}

	private static String getNewPhoneOrderLabel() {
		// In delivery mode the main button is labelled as a pickup order, because delivery orders
		// get their own button in that mode.
		return Terminal.getLocalHost().hasDeliveryMode() ? NEW_PICKUP_ORDER : NEW_PHONE_ORDER;
	}

	@Override
	protected void setupComponents() {
		if (Terminal.getLocalHost().hasDeliveryMode()) {
			// The drivers button is built whenever driver assignment settlement is not NONE; the
			// constructor may still remove it when canAssignDriver is false for this bar's type.
			if (SystemProperty.getInstance().getDriverAssignmentSettlement() != DriverAssignmentSettlementType.NONE) {
				driversButton = constructButton(IconLoader.get("/zennerex/images/drivers.png"), "Drivers", "drivers");
				addRight(driversButton);
			}

			createDelivery = constructButton(IconLoader.get("/zennerex/images/delivery.png"), NEW_DELIVERY_ORDER, "createDelivery");
			addRight(createDelivery);
		}
		super.setupComponents();
	}

	public void setCreateDeliveryVisible(boolean visible) {
		if (createDelivery != null)
			createDelivery.setVisible(visible);
	}

	public void setDriversVisible(boolean visible) {
		if (driversButton != null)
			driversButton.setVisible(visible);
	}

	private void setInfoText(String text) {
		setText("<html><h3>   " + text + "<html></h3>");
	}

	public void setNumUnassignedAccounts(int num) {
		// The count is hidden when drivers cannot be assigned for this type. Otherwise 0 shows
		// nothing, 1 uses the singular, and 3 reads "3 unassigned Delivery Accounts".
		if (!SystemProperty.getInstance().canAssignDriver(dasType)) {
			setInfoText("");
			return;
		}

		if (num == 0) {
			setInfoText("");
		} else if (num == 1) {
			setInfoText(num + " unassigned Delivery Account");
		} else {
			setInfoText(num + " unassigned Delivery Accounts");
		}
	}
}
