package zennerex.gui.screens.admin.wastage;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import ordermate.database.sales.Account;
import ordermate.database.stock.usage.StockWastage;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.displayitems.stockitems.StockItemSearchPanel;
import zennerex.gui.screens.admin.AbstractAdminScreen;

/**
 * A JTabbedPane containing the tabs for wasting menu items and stock items.
 * The tabs are the main areas of the wastage screens, which are subclasses of
 * AbstractAdminScreen.
 */
public class WastageTabbedPanel extends JTabbedPane {

	// Signals
	public final Signal back = Signals.createSignal();
	
	/**
	 * This is forwarded from the menu item tab, so WastageScreen can reselect tab 0 and redisplay.
	 */
	public final Signal rootDisplay = Signals.createSignal();
	
	WasteMenuItemsScreen wasteMenuScr;
	
	WasteStockItemsScreen wasteStockScr;
	
	/**
	 * List order is tab order: the menu item tab is index 0 and the stock item tab is index 1.
	 * WastageScreen depends on these indices.
	 */
	private final List<AbstractAdminScreen> panels = new ArrayList<AbstractAdminScreen>();
	
	StockItemSearchPanel stockSearchGui;
	
	/**
	 * Create a tabbed pane to host the wastage screen panels
	 */
	WastageTabbedPanel() {
		OrderMateTheme.setupTabbedPane(this);
		setFont(OrderMateTheme.getLargeFont());
		
		wasteMenuScr = new WasteMenuItemsScreen();
		wasteMenuScr.rootDisplay.connect(rootDisplay);
		panels.add(wasteMenuScr);
		
		wasteStockScr = new WasteStockItemsScreen();
		stockSearchGui = wasteStockScr.getStockItemSearchdGui();
		// The search is started once here and restarted by invalidatGUI after each stock wastage.
		stockSearchGui.startSearch(null, false);
		panels.add(wasteStockScr);
		
		for(AbstractAdminScreen panel: panels) {
			addTab(panel);
		}
	}

	private void addTab(AbstractAdminScreen adminScreen) {
		// Every tab's back signal is forwarded to this pane's back signal.
		adminScreen.back.connect(back);
		JComponent gui = adminScreen.getMainArea();
		addTab(adminScreen.getCategoryName(),gui);
	}
	
	/**
	 * Each tab screen is displayed in tab order.
	 */
	void startTabs(){
		for(AbstractAdminScreen pan: panels){
			pan.display();
		}
	}

	public void resetAccounts() {
		wasteMenuScr.clearAccount();
	}
	
	public void setAccount(Account psuedoAccount){
		wasteMenuScr.setAccount(psuedoAccount);
	}
	
	public List<StockWastage> getWastageList(){
		return wasteStockScr.getWastageList();
	}
	
	public void clearWastageList(){
		wasteStockScr.gotClear();
	}
	
	/***
	 * Drops the buffered image of the stock item wastage tab and invalidates
	 * it, restarting the stock item search for fresh input
	 */
	public void invalidatGUI() {
		// the panel paints itself live again instead of from the buffered image
		((WasteStockItemsPanel)wasteStockScr.getMainArea()).clearBufferedImage();
		wasteStockScr.invalidatePanel();
		stockSearchGui.invalidate();
		stockSearchGui.startSearch(null, false);
	}
	
	/***
	 * Captures the stock item wastage tab in a buffered image, which is
	 * painted instead of the live panel until cleared
	 */
	public void setStockItemWastageScreenImage() {
		((WasteStockItemsPanel)wasteStockScr.getMainArea()).createBufferedImage();
	}

}
