/*
 * Screen for typing a custom item price, with an OpenPricePanel keypad as its main area and a nav
 * bar showing Back on the left and OK on the right. OK calls gotDone, which emits the keypad's
 * current value on the price signal. back is the nav bar's own signal, passed through.
 */
package zennerex.gui.screens.ordering.additems.selectprice;

import au.com.ordermate.util.Price;

import java.awt.Dimension;

import javax.swing.JComponent;

import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

public class OpenPrice extends AbstractScreen
{
	public final Signal<Price,?,?,?,?> price;
	public final Signal back;

	private OpenPricePanel gui;
	private NavBar nav;

	public OpenPrice()
	{
		price = Signals.createSignal(Price.class, "open price");
		gui = new OpenPricePanel();
		nav = new NavBar();
		nav.addRight(nav.getOkButton());
		nav.addLeft(nav.getBackButton());
		nav.setText(Internationalization.getLiteralFor("ENTER_ITEM_PRICE"));
		//nav.ok - comes from NavBar
		//nav.back - comes from NavBar
		back = nav.back;
		// gotDone is referenced here only by its name string, so renaming it breaks the OK hookup.
		nav.ok.connect(this, "gotDone");
	}
	public Price getEnteredPrice()
	{
		return gui.getEnteredPrice();
	}


	@Override
	public void setUp()
	{
		// Clears the keypad each time the screen is set up, so an earlier entry does not carry
		// over.
		gui.reset();
	}

	/*package*/ void gotDone()
	{
		price.emit(gui.getEnteredPrice());
	}



	@Override
	public JComponent getMainArea()
	{
		return gui;
	}

	public NavBar getNavBar()
	{
		return nav;
	}

	protected Dimension getDialogDisplayFactor()
	{
		return null;
	}
}
