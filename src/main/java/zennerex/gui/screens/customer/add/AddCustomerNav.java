/*
 * Builds the nav bar for the customer add/edit screen and exposes its buttons and signals.
 * Location, delete, OK and, when loyalty is on, the card button are wrapped in security decorators
 * tied to a permission. The other buttons are given their signal when built, while the card button
 * is matched in actionPerformed. setHasCustomer shows or hides the buttons that need an existing
 * customer.
 */
package zennerex.gui.screens.customer.add;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;

import ordermate.database.misc.SystemProperty;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

public class AddCustomerNav extends NavBar
{
	public final Signal addCard = Signals.createSignal();
	public final Signal drivers = Signals.createSignal();
	public final Signal deleteCustomer = Signals.createSignal();
	public final Signal salesHistorySignal = Signals.createSignal();
	public final Signal location = Signals.createSignal();

	private final JButton addCardButton;
	private final JButton salesHistoryButton;
	private final StandardSecurityDecorator deleteCustomerButton;
	private final StandardSecurityDecorator okDecorator;
	private final StandardSecurityDecorator locationDecorator;

	public AddCustomerNav()
	{
		addLeft(getBackButton());


		JButton locationButton = constructButton(IconLoader.get("/zennerex/images/customerLocation.png"), Internationalization.getLiteralFor("LOCATION"), "location", location);
		locationDecorator = new StandardSecurityDecorator(locationButton, AllPermissions.VIEW_GOOGLE_MAPS);

		// Built without a signal, so its click is turned into addCard in actionPerformed.
		addCardButton = constructButton(IconLoader.get("/zennerex/images/card.png"), Internationalization.getLiteralFor("CUSTOMER_CARD"), "addCard");

		// With loyalty off, the button is created but never added to the bar.
		if (SystemProperty.getInstance().isLoyaltyEnabled())
			addRight(new StandardSecurityDecorator(addCardButton, AllPermissions.ASSIGN_LOYALTY_CARD));

		deleteCustomerButton = new StandardSecurityDecorator(
			constructButton(IconLoader.get("/zennerex/images/deleteLarge.png"),
				"<HTML><CENTER>" + Internationalization.getLiteralFor("DELETE") + "<BR>" + Internationalization.getLiteralFor("CUSTOMER") + "</CENTER></HTML>",
				"delete", deleteCustomer),
			AllPermissions.DELETE_CUSTOMER);

		salesHistoryButton = constructButton(IconLoader.get("/zennerex/images/money.png"),
			"<HTML><CENTER>" + Internationalization.getLiteralFor("SHOW_SALES") + "<BR>" + Internationalization.getLiteralFor("HISTORY") + "</CENTER></HTML>",
			"showHistory", salesHistorySignal);

		addRight(locationDecorator);
		addRight(deleteCustomerButton);
		addRight(salesHistoryButton);
		JButton okButton = getOkButton();
		// OK needs customer admin permission; getOkComponent returns this decorator, so enabling
		// and disabling go through it.
		okDecorator = new StandardSecurityDecorator(okButton, AllPermissions.CUSTOMER_ADMIN);
		addRight(okDecorator);
		addRight(getCancelButton());
		addLeft(getBackButton());
	}

	public void setHasCustomer(boolean hasCust)
	{
		// Sales history and delete both act on a loaded customer, so they are hidden without one.
		salesHistoryButton.setVisible(hasCust);
		deleteCustomerButton.setVisible(hasCust);
	}

	public void actionPerformed(ActionEvent e)
	{
		// The base class handles its own buttons first; only then is the card button checked.
		super.actionPerformed(e);

		if (e.getSource() == addCardButton)
			addCard.emit();
	}

	public JComponent getAddCardButton()
	{
		return addCardButton;
	}

	public JComponent getOkComponent()
	{
		return okDecorator;
	}
}
