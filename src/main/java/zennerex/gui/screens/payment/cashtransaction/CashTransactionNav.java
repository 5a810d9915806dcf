/*
 * Shows the nav bar for a cash payment. It titles the bar and adds a note button on the left that
 * fires noteUpdated, and setDetails turns the OK price button on or off from the entered amounts.
 */
package zennerex.gui.screens.payment.cashtransaction;

import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import javax.swing.JButton;

import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.payment.AbstractTransactionNav;

public class CashTransactionNav extends AbstractTransactionNav {

	private JButton noteButton;

	public final Signal noteUpdated = Signals.createSignal();

	public CashTransactionNav() {
		super(false);

		setText(Internationalization.getLiteralFor("CASH_CAPITAL"));

		noteButton = constructButton(IconLoader.get("/zennerex/guikit/images/keyboard.png"), Internationalization.getLiteralFor("ADD_NOTE"), "Note",
					noteUpdated);
		addLeft(noteButton);
	}

	public void setDetails(Price paid, Price tip, Price tendered) {

		Price change = new Price(tendered.doubleValue() - (tip.doubleValue() + paid.doubleValue()), Price.DEFAULT_ROUND_AMOUNT);

		// OK is enabled only when change is not negative and paid and tip are not both zero. For
		// example, paid 20, tip 0 and tendered 15 give change -5, so OK is disabled.
		setOKPriceEnabled(change.doubleValue() >= 0 && !((paid.doubleValue() == 0 && tip.isZero())));

	}

}
