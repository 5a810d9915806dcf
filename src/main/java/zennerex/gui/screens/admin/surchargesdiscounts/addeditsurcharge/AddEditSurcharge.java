/*
 * Screen for creating or replacing the daily surcharge or discount for the current trading day,
 * built from an AddEditSurchargeGui form and a NavBar with Back and OK. add() or edit() first sets
 * which adjustment is being worked on, then show() loads the form from it and displays the screen.
 * On OK, gotOk reads direction, amount and unit from the form. It deletes any edited adjustment
 * and saves a new one tied to the current trading day. It then clears the adjustment cache, logs
 * the event and emits back.
 */
package zennerex.gui.screens.admin.surchargesdiscounts.addeditsurcharge;

import javax.swing.JComponent;

import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.PriceAdjustmentManager;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentFactory;
import ordermate.database.finance.priceadjustment.inventory.PriceAdjustmentType;
import ordermate.database.finance.priceadjustment.inventory.TradingDayAdjustment;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.misc.TradingDay;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class AddEditSurcharge extends AbstractScreen
{
	/*
	 * ================================ 
	 * Components 
	 * ================================
	 */
	private AddEditSurchargeGui gui;
	private NavBar nav;
	
	
	/*
	 * ================================ 
	 * State Variables 
	 * ================================
	 */
	private InventoryPriceAdjustment current;
	
	/*
	 * ================================ 
	 * Signals 
	 * ================================
	 */
	public final Signal back = Signals.createSignal();
	
	
	/*
	 * ================================ 
	 * Constructors 
	 * ================================
	 */
	public AddEditSurcharge()
	{
		super();
		
		gui = new AddEditSurchargeGui();
		
		
		nav = new NavBar();
		// Back only re-emits this screen's back signal, so leaving this way saves and deletes
		// nothing.
		nav.back.connect(back, "emit");
		// The handler is named by the string "gotOk", so renaming that method needs this string
		// changed too.
		nav.ok.connect(this, "gotOk");
		nav.addLeft(nav.getBackButton());
		nav.addRight(nav.getOkButton());
	}
	

	public void add()
	{
		// A null current tells gotOk there is no earlier adjustment to delete before saving.
		current = null;
		gui.setupGui(null);
		show();
	}
	
	public void edit(final InventoryPriceAdjustment toEdit)
	{
		// An edited adjustment is not updated in place; gotOk deletes it and saves a new record in
		// its place.
		current = toEdit;
		gui.setupGui(toEdit);
		
		show();
	}

	 
	public void show()
	{
		// The form is reloaded from current on every show, so an edit abandoned with Back is
		// discarded when the screen reopens.
		gui.setupGui(current);
		display();		
	}
	
	/* 
	 * ================================ 
	 * Callbacks 
	 * ================================
	 */
	public void gotOk()
	{
		// A zero amount only raises a message dialog; the screen stays open and nothing is deleted
		// or saved.
		if (gui.getAmount() == 0)
		{
			Dialogs.displayOkDialog(Internationalization.getLiteralFor("PLEASE_ENTER_AN_AMOUNT"), Internationalization.getLiteralFor("NO_AMOUNT_ENTERED"));
		}
		else
		{
			if (current != null )
				current.delete();
			
			final PriceAdjustmentDirection direction = gui.getType();
			
			// The cast assumes the factory returns a TradingDayAdjustment for the DAILY type. The
			// label joins the trading day's label, the direction and the unit-formatted amount in
			// parentheses.
			final TradingDayAdjustment adjustment = (TradingDayAdjustment) PriceAdjustmentFactory.getInstance().createInventoryPriceAdjustment(direction, gui.getAmount(), gui.getUnit(), PriceAdjustmentType.DAILY, TradingDay.getCurrentTradingDay().getLabel() + " " + direction.toString() + " (" + gui.getUnit().getFormattedValue(gui.getAmount()) + ")");
			adjustment.setTradingDay(TradingDay.getCurrentTradingDay());
			adjustment.save();
			// Clearing the manager's cache after the save keeps later lookups from reusing
			// adjustments read before this change.
			PriceAdjustmentManager.getInstance().clearCachedAdjustments();
			
			TerminalEventLog.logTradingDayAdjustment(LoginManager.getEventContext(), adjustment, true);
			
			// Emitting back after the save and log closes the screen the same way the Back button
			// does.
			back.emit();
		}
	}
	
	/*
	 * ================================ 
	 * Getters 
	 * ================================ 
	 */
	@Override
	public JComponent getMainArea()
	{
		return gui;
	}

	public NavBar getNavBar()
	{
		return nav;
	}
}
