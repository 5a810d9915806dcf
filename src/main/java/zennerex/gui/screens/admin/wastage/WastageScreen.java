package zennerex.gui.screens.admin.wastage;

import java.util.List;

import javax.swing.JComponent;

import ordermate.database.EventContext;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Account;
import ordermate.database.sales.TakeawayAccount;
import ordermate.database.sales.WastageAccount;
import ordermate.database.stock.usage.StockWastage;
import ordermate.database.stock.usage.StockWastageHelper;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

/**
 * This class manages the wastage functionality. Menu items are wasted through
 * a wastage account, stock items through a list of stock wastages. Both are
 * wasted with a note entered by the user and printed.
 *
 */
public class WastageScreen extends AbstractScreen {

	private TakeawayAccount psuedoAccount = null; 
	private List<StockWastage> wastages = null;
	
	private WastageTabbedPanel gui;
	private WastageNavBar navPanel;

	// signals
	public final Signal back = Signals.createSignal();
	public final Signal logout = Signals.createSignal();

	public WastageScreen() {
		gui = new WastageTabbedPanel();
		navPanel = new WastageNavBar();
		gui.rootDisplay.connect(this, "resumeMenuWastage");
		navPanel.waste.connect(this, "gotWaste");
		navPanel.back.connect(this, "gotBack");
	}
	
	@Override
	public JComponent getMainArea() {
		return gui;
	}

	@Override
	public NavBar getNavBar() {
		return navPanel;
	}
	
	public void display(){
		super.display();
	}

	/**
	 * Replaces psuedoAccount with a new wastage account for the logged-in user on this terminal
	 * and returns that same object.
	 */
	private TakeawayAccount newAccount() {
		synchronized (this) {
			psuedoAccount = new WastageAccount(LoginManager.getInstance().getUser(), 
					Terminal.getLocalHost(),
					SystemProperty.getInstance().getDefaultQuickSaleAccType());
		}
		return psuedoAccount;
	}
	
	public void startWastage() {
		newObjects();
		gui.setSelectedIndex(0);
		gui.startTabs();
		display();
	}
	
	/**
	 * The account must exist before it is handed to the menu tab, and wastages is re-read so it is
	 * the list the stock tab holds.
	 */
	private void newObjects() {
		psuedoAccount = newAccount();
		wastages = gui.getWastageList();
		gui.setAccount(psuedoAccount);
	}
	
	public void resumeMenuWastage() {
		gui.setSelectedIndex(0);
		display();
	}
	
	/***
	 * Allocates what the user has been viewing as wasted when the button was
	 * clicked. It is a different function depending on which tab the user is
	 * browsing in
	 */
	void gotWaste() {
		// Index 0 is the menu item tab and 1 is the stock item tab, following the order
		// WastageTabbedPanel adds them in.
		if(gui.getSelectedIndex() == 0 && psuedoAccount.hasItems()) {
			doWasteAccount(psuedoAccount, LoginManager.getEventContext());
			newObjects();
			startWastage();
		} else if(gui.getSelectedIndex() == 1 && !wastages.isEmpty()) {
			// The list is re-read so the list that gets wasted is the one the stock tab currently
			// shows.
			wastages = gui.getWastageList();
			doWaste(wastages, LoginManager.getEventContext());
			// The list is cleared only after doWaste returns, so the helper receives every entry.
			wastages.clear();
			gui.clearWastageList();
			newObjects();
			// This drops the snapshot taken in doWaste, so the stock tab paints live again.
			gui.invalidatGUI();
			display();
		} else {
			Dialogs.displayOkDialog("Must select at least one item to waste", 
					"No Items Selected!");
		}
	}
	
	/***
	 * Back button when the user clicked to go back. If there are unwasted
	 * items the user has to confirm; then the wastage list and the account
	 * are cleared and the back signal is emitted
	 */
	void gotBack() {
		// The confirm dialog is only reached when either tab holds items; short-circuiting
		// skips it otherwise.
		if((!psuedoAccount.hasItems() && wastages.isEmpty())
				|| Dialogs.displayForcedChoiceDialog("Confirm", 
						"Leaving the screen will not waste any items in the list", 
						"Ok", 
						"Cancel")){
			// Both tabs are cleared, whichever one was selected.
			wastages.clear();
			gui.clearWastageList();
			gui.resetAccounts();
			back.emit();
		}
	}
	
	/***
	 * Wastes the contents of the account with a note entered by the user,
	 * and prints it.
	 * 
	 * @param toSave
	 * @param eContext
	 */
	private void doWasteAccount(Account toSave, EventContext eContext){
		String reason = Dialogs.getString("Note", "", false, "Type note:");
		StockWastageHelper.wasteAccountComponenetsAndPrint(toSave, eContext, reason);
	}
	
	/***
	 * Wastes the contents of the stock wastage list with a note entered by
	 * the user, and prints it.
	 * 
	 * @param wastages
	 * @param eContext
	 */
	private void doWaste(List<StockWastage> wastages, EventContext eContext){
		// The stock tab is frozen as an image before the note dialog opens, and it stays frozen
		// until invalidatGUI clears it.
		gui.setStockItemWastageScreenImage();
		String reason = Dialogs.getString("Note", "", false, "Type note:");
		StockWastageHelper.wasteStockWastagesAndPrint(wastages, eContext, reason);
	}
	
}
