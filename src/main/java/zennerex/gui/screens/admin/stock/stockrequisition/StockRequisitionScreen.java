/*
 * Runs the stock requisition list screen. It owns the list panel, its nav bar and one reusable
 * order editor screen, and turns their signals into actions. Picking an order locks it to the
 * current user and opens it in the editor. If the order is already locked, it opens only after a
 * locking dialog tied to the unlock permission agrees. New Requisition opens a fresh order built
 * from the terminal's stock area and the current user. When the editor emits back,
 * startStockRequisition reloads the list and shows this screen again.
 */
package zennerex.gui.screens.admin.stock.stockrequisition;

import java.util.List;

import javax.swing.JComponent;

import ordermate.database.stock.StockArea;
import ordermate.database.stock.requisition.StockRequisitionOrder;
import ordermate.database.users.AllPermissions;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.screens.admin.stock.stockrequisition.stockrequisitionorder.StockRequisitionOrderScreen;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.LockingDialog;

public class StockRequisitionScreen extends AbstractScreen {

	private StockRequisitionNavBar navPanel;
	private StockRequisitionPanel mainPanel;

	public final Signal back = Signals.createSignal();
	public final Signal logout = Signals.createSignal();

	StockRequisitionOrderScreen stockRequisitionOrderScreen = new StockRequisitionOrderScreen();

	public StockRequisitionScreen() {
		stockRequisitionOrderScreen = new StockRequisitionOrderScreen();
		// The editor's back signal is the only path shown here that returns control to this
		// screen.
		stockRequisitionOrderScreen.back.connect(this, "startStockRequisition");
		mainPanel = new StockRequisitionPanel();
		mainPanel.item.connect(this, "gotItem");
		navPanel = new StockRequisitionNavBar();
		navPanel.newReqSignal.connect(this, "gotNewRequisition");
		navPanel.back.connect(this, "gotBack");
	}

	@Override
	public JComponent getMainArea() {
		return mainPanel;
	}

	public NavBar getNavBar() {
		return navPanel;
	}

	public void startStockRequisition() {
		// The list is reloaded before display, so orders saved, deleted or advanced in the editor
		// appear in their new state.
		mainPanel.updatePanel();
		display();
	}

	public void gotNewRequisition() {

		List<StockArea> areaList = StockArea.getStockAreas();

		// a transfer needs at least two stock areas
		if (areaList != null && !areaList.isEmpty() && areaList.size() > 1) {
			stockRequisitionOrderScreen.startStockRequistionOrder(new StockRequisitionOrder(LoginManager
					.getEventContext().getTerminal().getStockArea(), null, LoginManager.getEventContext().getUser()));
		} else {
			Dialogs.displayOkDialog("Too Few Stock Areas to perform Transfer", "Stock Transfer Configuration Error");
		}
	}

	public void gotItem(StockRequisitionOrder selectedStockRequsition) {
		// The check short-circuits, so an unlocked order never shows the dialog. In both branches
		// the order is then locked to the current user, which replaces any earlier lock holder.
		if (!selectedStockRequsition.isLocked()
				|| Dialogs.displayDialog(new LockingDialog(AllPermissions.UNLOCK_STOCK_REQUISITION, "Locked by "
						+ selectedStockRequsition.getUser(), "Stock Requisition is locked!"), null, null)) {
			selectedStockRequsition.lock(LoginManager.getEventContext().getUser());
			stockRequisitionOrderScreen.startStockRequistionOrder(selectedStockRequsition);
		}
	}

	public void gotBack() {
		back.emit();
	}

}
