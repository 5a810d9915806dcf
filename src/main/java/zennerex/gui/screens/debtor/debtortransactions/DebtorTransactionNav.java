/*
 * Lays out the action buttons for the debtor transactions screen and exposes each action as a
 * public signal for the screen to connect to. Most buttons are wrapped with the permission they
 * need, and setupPayButton further shows or hides pay and refund based on the user's cash drawers.
 * The left side carries a payment-status filter drawer. Picking a status emits paymentStatusFilter
 * and shows the reset button unless the default was picked. When a non-default status is set,
 * reset puts the drawer back to its default and emits the signal again. The reservation-details
 * button is added only for one property integration type.
 */
package zennerex.gui.screens.debtor.debtortransactions;

import au.com.ordermate.util.image.IconLoader;

import javax.swing.JButton;

import ordermate.database.hardware.Terminal;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.enums.PropertyIntegrationType;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.debtor.components.PaymentStatusDrawPanel;
import zennerex.guikit.NavBar;
import zennerex.guikit.components.DrawerToggleButton;

public class DebtorTransactionNav extends NavBar {

	/**
	 * These are public so the owning screen can connect to them; each is given to constructButton
	 * along with the button it belongs to.
	 */
	public Signal paySignal = Signals.createSignal();
	public Signal selectNoneSignal = Signals.createSignal();
	public Signal selectAllSignal = Signals.createSignal();
	public Signal viewDetailsSignal = Signals.createSignal();
	public Signal transferSignal = Signals.createSignal();
	public Signal printStmtSignal = Signals.createSignal();
	public Signal refundSignal = Signals.createSignal();
	public Signal printActStmtSignal = Signals.createSignal();
	public Signal printOutstandingItemsSignal = Signals.createSignal();
	public Signal viewReservationDetailSignal = Signals.createSignal();

	/**
	 * Most actions are wrapped in StandardSecurityDecorator with a permission. Select all and
	 * select none stay plain JButtons with no permission attached.
	 */
	private StandardSecurityDecorator payButton;
	private JButton selectNoneButton;
	private JButton selectAllButton;
	private StandardSecurityDecorator viewDetailsButton;
	private StandardSecurityDecorator transferButton;
	private StandardSecurityDecorator printStmtButton;
	private StandardSecurityDecorator refundButton;
	private StandardSecurityDecorator printActStmtButton;
	private StandardSecurityDecorator printOutstandingItemsButton;
	private StandardSecurityDecorator viewReservationDetailButton;

	// Payment status filter
	private DrawerToggleButton statusFilterButton;
	public final Signal paymentStatusFilter = Signals.createSignal();

	public DebtorTransactionNav() {
		payButton = new StandardSecurityDecorator(constructButton(IconLoader
				.get("/zennerex/images/pay.png"), "Pay", "Pay", paySignal),
				AllPermissions.DEBTOR_PAY);
		selectNoneButton = constructButton(IconLoader
				.get("/zennerex/images/selectNone.png"),
				"<HTML><CENTER>Select<BR>None</CENTER></HTML>", "selectNone",
				selectNoneSignal);
		selectAllButton = constructButton(IconLoader
				.get("/zennerex/images/selectAll.png"),
				"<HTML><CENTER>Select<BR>All</CENTER></HTML>", "selectAll",
				selectAllSignal);

		viewDetailsButton = new StandardSecurityDecorator(constructButton(
				IconLoader.get("/zennerex/images/page.png"),
				"<HTML><CENTER>View Order<BR>Details</CENTER></HTML>",
				"viewDetails", viewDetailsSignal),
				AllPermissions.DEBTOR_ORDER_DETAILS);

		// Always built, but only added to the bar under the integration check further down.
		viewReservationDetailButton = new StandardSecurityDecorator(
				constructButton(
						IconLoader.get("/zennerex/images/page.png"),
						"<HTML><CENTER>View Reservation<BR>Details</CENTER></HTML>",
						"viewReservationDetails", viewReservationDetailSignal),
				AllPermissions.DEBTOR_ORDER_DETAILS);

		transferButton = new StandardSecurityDecorator(constructButton(IconLoader
				.get("/zennerex/images/transfer.png"), "Transfer", "transfer",
				transferSignal), AllPermissions.DEBTOR_TRANSFER);
		printStmtButton = new StandardSecurityDecorator(
				constructButton(IconLoader
						.get("/zennerex/images/printOrder.png"),
						"<HTML><CENTER>Print<BR>Stmt</CENTER></HTML>",
						"printStatement", printStmtSignal),
				AllPermissions.DEBTOR_STATEMENT);
		printActStmtButton = new StandardSecurityDecorator(constructButton(
				IconLoader.get("/zennerex/images/printOrder.png"),
				"<HTML><CENTER>Print<BR>Act Stmt</CENTER></HTML>",
				"printActivityStatement", printActStmtSignal),
				AllPermissions.DEBTOR_STATEMENT);
		refundButton = new StandardSecurityDecorator(constructButton(IconLoader
				.get("/zennerex/images/money_down.png"), "Refund", "refund",
				refundSignal), AllPermissions.DEBTOR_REFUND);

		// Not sure that this permission is correct
		printOutstandingItemsButton = new StandardSecurityDecorator(
				constructButton(
						IconLoader.get("/zennerex/images/printOrder.png"),
						"<HTML><CENTER>Print<BR>Outstanding Items</CENTER></HTML>",
						"printOutstandingItemsButton",
						printOutstandingItemsSignal), AllPermissions.DEBTOR_STATEMENT);

		// The bar's clear button is relabelled as a filter reset and connected to gotClearFilters,
		// which goes through reset.
		getClearButton().setText(
				"<HTML><CENTER>Reset<BR>Filter</CENTER></HTML>");
		clear.connect(this, "gotClearFilters");

		// Payment status filter drawer
		PaymentStatusDrawPanel panel = new PaymentStatusDrawPanel();
		// The status drawer's changed signal drives gotStatusChanged, which re-emits it as
		// paymentStatusFilter.
		statusFilterButton = constructDrawerToggleButton("Status");
		panel.changed.connect(this, "gotStatusChanged");
		statusFilterButton.setDrawer(panel);

		// Buttons are laid out in the order they are added
		addRight(refundButton);
		// Right-hand buttons are added in this order. The reservation button, when present, sits
		// between view details and select all.
		addRight(printOutstandingItemsButton);
		addRight(printActStmtButton);
		addRight(printStmtButton);
		addRight(transferButton);
		addRight(viewDetailsButton);

		// Reservation details are only shown when Piggy integration is enabled
		if (SystemProperty.getInstance().getPropertyIntegration().equals(
				PropertyIntegrationType.PIGGY)) {
			addRight(viewReservationDetailButton);
		}

		addRight(selectAllButton);
		addRight(selectNoneButton);
		addRight(payButton);

		// The left side holds back, the status filter drawer and the reset button.
		addLeft(getBackButton());
		addLeft(statusFilterButton);
		addLeft(getClearButton());

	}

	public void enablePayButton(boolean isEnabled) {
		payButton.setEnabled(isEnabled);
	}

	public void setupPayButton(User theUser) {
		// Pay and refund are shown only when the local terminal reports at least one payable cash
		// drawer for this user; with zero drawers both are hidden.
		boolean canPay = (Terminal.getLocalHost().getPayableCashDrawers(theUser)
				.size() > 0);
		payButton.setVisible(canPay);
		refundButton.setVisible(canPay);
	}

	/**
	 * Only acts when the selected status differs from the default, so a reset with no filter set
	 * emits nothing. Otherwise it resets the drawer, hides the reset button and emits
	 * paymentStatusFilter so listeners see the change.
	 */
	public void reset() {
		String status = ((PaymentStatusDrawPanel) statusFilterButton
				.getDrawer()).getSelectedPaymentStatus();
		if (!PaymentStatusDrawPanel.DEFAULT.toString().equals(status)) {
			((PaymentStatusDrawPanel) statusFilterButton.getDrawer()).reset();
			getClearButton().setVisible(false);
			paymentStatusFilter.emit();
		}
	}

	/**
	 * Reads the status from the drawer panel, so callers get the value last picked there.
	 */
	public String getSelectedPaymentStatus() {
		PaymentStatusDrawPanel panel = (PaymentStatusDrawPanel) statusFilterButton
				.getDrawer();
		return panel.getSelectedPaymentStatus();
	}

	/**
	 * Emits the filter change first. It then shows the reset button only when the new status is
	 * not DEFAULT (case ignored) and closes the drawer.
	 */
	public void gotStatusChanged() {
		paymentStatusFilter.emit();
		getClearButton().setVisible(
				!getSelectedPaymentStatus().equalsIgnoreCase("DEFAULT"));
		statusFilterButton.closeDrawer();
	}

	public void gotClearFilters() {
		reset();
	}

}
