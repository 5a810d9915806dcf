/*
 * Navigation bar for the unallocated-payments screen, offering pay, view-details and back actions
 * that each fire a public signal the screen connects to. The pay and view-details buttons are
 * wrapped in permission decorators, and setupPayButton also hides pay when the local terminal has
 * no payable cash drawers for the user.
 */
package zennerex.gui.screens.debtor.debtorunallocatedpayments;

import au.com.ordermate.util.image.IconLoader;

import javax.swing.JButton;

import ordermate.database.hardware.Terminal;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

public class DebtorUnallocatedPaymentsNav extends NavBar {
	/**
	 * The signals must be declared above the button fields, because the button initializers pass
	 * them to constructButton and field initializers run in declaration order.
	 */
	public Signal paySignal = Signals.createSignal();
	public Signal selectNoneSignal = Signals.createSignal();
	public Signal viewDetailsSignal = Signals.createSignal();
	
	private StandardSecurityDecorator payButton = new StandardSecurityDecorator(constructButton (IconLoader.get("/zennerex/guikit/images/ok.png"), "Use Selected Payments", "Pay", paySignal), AllPermissions.DEBTOR_PAY);
	/**
	 * Built here but not placed by the constructor.
	 */
	private JButton selectNoneButton = constructButton (IconLoader.get("/zennerex/images/selectNone.png"), "<HTML><CENTER>Select<BR>None</CENTER></HTML>", "selectNone", selectNoneSignal);
	private StandardSecurityDecorator viewDetailsButton = new StandardSecurityDecorator(constructButton (IconLoader.get("/zennerex/images/page.png"), "<HTML><CENTER>View Order<BR>Details</CENTER></HTML>", "viewDetails", viewDetailsSignal), AllPermissions.DEBTOR_ORDER_DETAILS);

	public DebtorUnallocatedPaymentsNav() {
		addRight(viewDetailsButton);
		addRight(payButton);
		// getBackButton supplies the button wired to the inherited back signal that the screen
		// connects to.
		addLeft(getBackButton());
	}

	public void setupPayButton(User theUser) {
        // Shows the button only when at least one cash drawer on the local terminal is payable by
        // this user.
        payButton.setVisible(Terminal.getLocalHost().getPayableCashDrawers(theUser).size() > 0);
	}
	
	public void reset() {
		getClearButton().setVisible(false);
	}

	public void gotClearFilters() {
		reset();
	}
}
