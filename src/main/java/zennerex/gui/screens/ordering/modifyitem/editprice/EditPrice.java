package zennerex.gui.screens.ordering.modifyitem.editprice;

import au.com.ordermate.util.Price;

import java.util.Iterator;

import javax.swing.JComponent;

import ordermate.database.finance.CreditLimited;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.PriceLevel;
import ordermate.database.inventory.UnitPriceLevel;
import ordermate.database.misc.SystemCurrentInfo;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.internationalization.Internationalization;

import zennerex.LoginManager;
import zennerex.gui.screens.payment.transactions.CreditLimitPanel;
import zennerex.guikit.ModalScreen;
import zennerex.guikit.NavBar;

/**
 * This Panel allows the User to enter a new price for 

 * the selected item(s).
 *
 */
public class EditPrice extends ModalScreen {
	/**
	 * Set by start; gotOk and checkForOversell need start to have run.
	 */
	private SalesLineItem currentItem;

	// User Interface widgets
	private EditPricePanel gui = new EditPricePanel();
	private NavBar nav = new NavBar();
	



//*****************************
// CONSTRUCTORS
//*****************************

	/**
	 * Default Constructor. Creates the controls, adds listeners etc.
	 */
	public EditPrice(){		
		// Handlers are bound by method name, so renaming gotOk or gotCancel breaks these
		// connections.
		nav.addRight(nav.getOkButton());
		nav.addRight(nav.getCancelButton());
		nav.setText(Internationalization.getLiteralFor("ENTER_NEW_PRICE_FOR_ITEM"));
		nav.cancel.connect(this,"gotCancel");
		nav.ok.connect(this,"gotOk");
	}
	
	
//*****************************
// OTHER METHODS
//*****************************
	

	public void start(SalesLineItem newCurrentItem){
		this.currentItem = newCurrentItem;
		gui.setItem(newCurrentItem);
		display();
	}
	
	
	/**
	 * Called if the user presses OK. The new price is stored in the
	 *  <b>currentItem</b> object.
	 */
	void gotOk(){
		Price newPrice = gui.getEnteredPrice();
		// A refused credit check returns with nothing changed and the screen still open.
		if(!checkForOversell(newPrice))
			return;
		// A price of Double.MIN_VALUE changes nothing, but the screen still closes.
		if(newPrice.doubleValue()!=Double.MIN_VALUE){
			// Every discount on the line is removed before either branch runs.
			Iterator it = currentItem.getDiscounts().iterator();
			while(it.hasNext()){
				currentItem.removePriceAdjustment((SalesPriceAdjustment) it.next(), LoginManager.getEventContext());
			}
			boolean exTax = SystemProperty.getInstance().isExTax();
			if(gui.isPermanent()){
				// isPermanent is only true for a SalesItem with exactly one component, so this
				// cast and get(0) hold.
				SalesItem item = (SalesItem)currentItem;
				SalesComponent firstComp = (SalesComponent)item.getComponentList().get(0);
				PriceLevel priceLevel = firstComp.getPriceLevel();
				InventoryItemUnit unit = firstComp.getUnit();
				UnitPriceLevel unitPriceLevel = unit.getUnitPriceLevel(priceLevel);
				// In ex-tax mode the entered price is converted to inc-tax before it is stored.
				// The log below therefore records the converted value.
				newPrice = exTax ? unitPriceLevel.getPriceIncTaxFor(newPrice) : newPrice;
				unitPriceLevel.setPrice(newPrice);
				unitPriceLevel.save();
				SystemCurrentInfo.setMenuUpdate(Internationalization.getLiteralFor("SALES_ITEM_PRICE_CHANGED"));
				// Reset after the level is saved, so the item takes its price from the new level
				// rather than from setPrice.
				item.resetPrice();
				TerminalEventLog.logPriceChange(LoginManager.getEventContext(), item, newPrice, true);
			}else{
				// A temporary change affects only this line.
				currentItem.setPrice(newPrice, LoginManager.getEventContext());
			}
		}
		stopDisplay();
	}

	/**
	 * Called if the user presses Cancel.
	 */
	void gotCancel(){
		stopDisplay();
	}
	

	/**
	 * Gets the central panel to be displayed.
	 * @return the JPanel.
	 */
	public JComponent getMainArea() {
		return gui;
	}

	/**
	 * Gets the navbar so it can be displayed.
	 * @return the NavBar
	 */
	public NavBar getNavBar() {
		return nav;
	}
	
	/**
	 * Only a credit-limited account can block the change. Delta is the new price times the
	 * quantity minus the line's current price: quantity 2 at 5.00 against a current 8.00 gives
	 * 2.00. A null or unlimited account always passes.
	 */
	private boolean checkForOversell(Price newPrice){
		boolean allowSale=true;
		Account account = currentItem.getAccount();
		// if we have an account with a credit limit, check there is enough credit to change the price.
		if(account instanceof CreditLimited){
			Price delta = newPrice.multiply(currentItem.getQuantity()).subtract(currentItem.getPrice());
			if(((CreditLimited)account).exceedsCreditLimit(delta)){
				allowSale = CreditLimitPanel.doCreditLimitDialog(((CreditLimited)account), delta, account.getLabel(), true);
			}
		}
		return allowSale;
	}

}
