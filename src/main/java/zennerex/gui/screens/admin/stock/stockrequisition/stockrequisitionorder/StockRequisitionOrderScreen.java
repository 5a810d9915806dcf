/*
 * Edits one stock requisition order held in localReq. Signals from the panel and nav bar drive
 * handlers that add, change or remove item lines, set the sending and receiving areas, the reason
 * and the status, and most of them redraw both views through updateGUI. startStockRequistionOrder
 * must run before any handler, because every handler reads localReq and performBack sets it back
 * to null. Leaving the editor goes through performBack, which unlocks the order and emits back,
 * and saving, deleting, status changes and transfers all end there. Quantities are entered in one
 * shared quantity dialog, and items can also be picked from a search popup built once in the
 * constructor.
 */
package zennerex.gui.screens.admin.stock.stockrequisition.stockrequisitionorder;

import java.io.IOException;

import javax.swing.JComponent;

import ordermate.OrderMate;
import ordermate.database.config.Quantity;
import ordermate.database.hardware.Terminal;
import ordermate.database.searchers.stock.StockItemSearcher;
import ordermate.database.stock.StockArea;
import ordermate.database.stock.StockItem;
import ordermate.database.stock.StockParLevel;
import ordermate.database.stock.requisition.StockRequisition;
import ordermate.database.stock.requisition.StockRequisitionEvent;
import ordermate.database.stock.requisition.StockRequisitionManager;
import ordermate.database.stock.requisition.StockRequisitionOrder;
import ordermate.database.stock.requisition.StockRequisitionOrderStatus;
import ordermate.docketprocessor.DocketProcessor;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.CustomButtonRenderer;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.displayitems.stockitems.SelectStockParLevelDialog;
import zennerex.gui.displayitems.stockitems.StockItemSearchPanel;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;
import zennerex.guikit.dialogs.StockItemQuantityDialog;

public class StockRequisitionOrderScreen extends AbstractScreen {

	public final Signal back = Signals.createSignal();

	StockRequistionOrderNavBar navBar;

	StockRequistionOrderPanel gui;

	/**
	 * This is null until startStockRequistionOrder runs and null again after performBack, and the
	 * handlers assume it is set.
	 */
	StockRequisitionOrder localReq = null;

	StockItemSearchPanel searchPanel;
	PopupWindow searchPanelDialog;

	StockItemQuantityDialog quantityPanel;
	PopupWindow quantityPanelDialog;

	public StockRequisitionOrderScreen() {
		gui = new StockRequistionOrderPanel();
		gui.item.connect(this, "gotEditStockRequisition");
		gui.delete.connect(this, "gotDeleteStockRequisition");
		gui.stockItem.connect(this, "gotNewItem");
		gui.areaSelected.connect(this, "gotStockAreas");
		navBar = new StockRequistionOrderNavBar();
		navBar.back.connect(this, "gotBack");
		navBar.reasonSignal.connect(this, "gotReason");
		navBar.deleteReqSignal.connect(this, "gotDelete");
		navBar.printReqSignal.connect(this, "gotPrint");
		navBar.saveReqSignal.connect(this, "gotSave");
		navBar.updateStatusReqSignal.connect(this, "gotUpdateStatus");
		navBar.transferReqSignal.connect(this, "gotTransfer");
		navBar.fillParLevelSignal.connect(this, "gotFillParLevel");
		navBar.searchStockSignal.connect(this, "gotSearchStock");

		// The search results show each stock item as its label in bold HTML.
		searchPanel = new StockItemSearchPanel(new StockItemSearcher(), false) {
			@Override
			protected CustomButtonRenderer<StockItem> createRenderer() {
				return new CustomButtonRenderer<StockItem>() {

					public Class<StockItem> getSelectedClassType() {
						return StockItem.class;
					}

					@Override
					protected String createComponentText(StockItem object) {
						StringBuilder SB = new StringBuilder("<html><body>");
						SB.append("<B>" + object.getLabel() + "</B>");
						SB.append("</body></html>");
						return SB.toString();
					}
				};
			}
		};

		searchPanel.itemSelected.connect(this, "gotNewItemSearchDialog");

		// The search is started once, when the screen is built, and not each time the popup is
		// shown.
		searchPanel.startSearch(null, false);

		String title = Internationalization.getLiteralFor("SEARCH") + " " + Internationalization.getLiteralFor("STOCK");
		String titleQty = Internationalization.getLiteralFor("SELECT_CORRECT_ITEM") + " "
				+ Internationalization.getLiteralFor("QUANTITY");
		searchPanelDialog = Dialogs.createDialog(searchPanel, title, null, null, true, false, false);
		quantityPanel = new StockItemQuantityDialog();
		quantityPanelDialog = Dialogs.createDialog(quantityPanel, titleQty, null, null, true, false, true);
	}

	@Override
	public JComponent getMainArea() {
		return gui;
	}

	public NavBar getNavBar() {
		return navBar;
	}

	public void startStockRequistionOrder(StockRequisitionOrder selectedStockRequsition) {
		// The panel is reset before localReq is replaced and drawn, and the quantity dialog is
		// given the new order before any line can be edited.
		gui.resetPanel();
		localReq = selectedStockRequsition;
		quantityPanel.setStockRequisitionOrder(localReq);
		updateGUI();
		display();
	}

	/**
	 * Redraws the nav bar's status buttons and header text and the panel from localReq. The line,
	 * area and par-level handlers call it after each change.
	 */
	private void updateGUI() {
		navBar.updateButtons(localReq);
		gui.updatePanel(localReq);
	}

	public void gotBack() {
		// Only a confirmed choice leaves the editor, and nothing is saved on this path.
		if (Dialogs.displayChoiceDialog("All changes will be discarded", "Cancel Changes?", true)) {
			performBack();
		}
	}

	public void performBack() {
		// The order is unlocked before the reference is cleared, so the lock taken by the list
		// screen is released on every exit path.
		localReq.unlock();
		localReq = null;
		back.emit();
	}

	public void gotReason() {
		String oldReason = localReq.getReason();
		String returned = Dialogs.getString("Reason: ", oldReason);
		// "\0" is returned when no reason was entered
		if (!"\0".equals(returned))
			localReq.setReason(returned);
	}

	public void gotSave() {
		// An order with no user takes the logged-in user, and an existing user is kept.
		if (localReq.getUser() == null)
			localReq.setUser(LoginManager.getEventContext().getUser());
		localReq.save();
		// Saving always closes the editor and releases the lock, so callers such as
		// gotUpdateStatus and gotTransfer leave the screen as well.
		performBack();
	}

	public void gotDelete() {
		if (Dialogs.displayChoiceDialog("This will permenantly delete the Stock Requisition", "Delete Requisition?",
				true)) {
			localReq.delete();
			performBack();
		}
	}

	public void gotPrint() {
		try {
			// This prints the order as it stands in memory, saved or not, to the local terminal's
			// receipt printers. An IOException is only logged, and no dialog is shown.
			DocketProcessor.printStockRequisitionDocket(localReq, Terminal.getLocalHost().getAvailableReceiptPrinters(),
					LoginManager.getEventContext());
		} catch (IOException e) {
			OrderMate.LOG.error("Printer connectivity error! ", e);
		}
	}

	public void gotUpdateStatus() {
		if (Dialogs.displayChoiceDialog(StockRequisitionOrderStatus.getDialogText(localReq.getStatus()), "Confirm?",
				true)) {
			// After confirmation the status moves one step through getNext. The accepting user is
			// recorded only when the new status is PICKING. The event then records the order's
			// user and the new status, and gotSave stores the order and leaves.
			localReq.setStatus(StockRequisitionOrderStatus.getNext(localReq.getStatus()));
			if (StockRequisitionOrderStatus.PICKING.equals(localReq.getStatus())) {
				localReq.setUserAccepted(LoginManager.getEventContext().getUser());
			}
			localReq.addEvent(new StockRequisitionEvent(localReq.getUser(), localReq.getStatus()));
			gotSave();
		}
	}

	public void gotTransfer() {
		if (Dialogs.displayChoiceDialog(StockRequisitionOrderStatus.getDialogText(localReq.getStatus()),
				"Perform Transfer?", true)) {
			// Stock is moved by performTransfer before the status advances. An event is then
			// added, and gotSave stores the order and leaves.
			StockRequisitionManager.performTransfer(localReq);
			localReq.setStatus(StockRequisitionOrderStatus.getNext(localReq.getStatus()));
			localReq.addEvent(new StockRequisitionEvent(localReq.getUser(), localReq.getStatus()));
			gotSave();
		}
	}

	public void gotSearchStock() {
		Dialogs.displayDialog(searchPanelDialog, null, null);
	}

	public void gotFillParLevel() {
		// The par level list comes from the receiving area currently chosen in the panel's
		// selector.
		StockArea parLevelToApply = gui.getStockAreaSelector().getStockAreaTo();
		SelectStockParLevelDialog parLevelDialog = new SelectStockParLevelDialog(parLevelToApply);
		CustomButton<StockParLevel> selectedButton = parLevelDialog.start();
		StockParLevel selected = selectedButton.getData();
		// A null data value skips the fill, and the GUI is redrawn either way.
		if (selected != null) {
			StockRequisitionManager.applyParLevelsToOrder(selected, localReq, parLevelDialog.isRoundToOuter());
		}
		updateGUI();
	}

	public void gotNewItemSearchDialog(StockItem theNewItem) {
		// The search popup is closed before the quantity dialog opens for the chosen item.
		searchPanelDialog.gotOk();
		gotNewItem(theNewItem);
	}

	public void gotNewItem(StockItem theNewItem) {
		// A new line starts at quantity zero and goes through the same edit path as an existing
		// line. It is added to the order only when the dialog is confirmed.
		StockRequisition stockReq = new StockRequisition(theNewItem);
		stockReq.setRawQuantity(0.0);
		gotEditStockRequisition(stockReq);
	}

	public void gotEditStockRequisition(StockRequisition stockReq) {
		// The areas are read from the panel's selector each time, so the dialog reflects any area
		// change made since the order was opened.
		quantityPanel.setStockAreaTo(gui.getStockAreaSelector().getStockAreaTo());
		quantityPanel.setStockAreaFrom(gui.getStockAreaSelector().getStockAreaFrom());
		quantityPanel.setStockRequisition(stockReq);
		if (Dialogs.displayDialog(quantityPanelDialog, null, null)) {
			Quantity qty = quantityPanel.getQty();
			// For example, entering 0 in any status other than PICKING removes the line. Entering
			// 0 while PICKING keeps the line with a zero quantity, and any non-zero amount is
			// stored and added.
			if (qty.isZero() && !StockRequisitionOrderStatus.PICKING.equals(localReq.getStatus())) {
				gotDeleteStockRequisition(stockReq);
			} else {
				stockReq.setStockQty(qty);
				// addRequisition is called for both new lines and edited existing lines.
				localReq.addRequisition(stockReq);
			}
			updateGUI();
		}
	}

	public void gotDeleteStockRequisition(StockRequisition stockReq) {
		// while picking, lines are kept with a zero quantity instead of being removed
		if (StockRequisitionOrderStatus.PICKING.equals(localReq.getStatus())) {
			// The line stays in the order, so what was picked can still be shown as zero.
			stockReq.setRawQuantity(0.0);
		} else {
			localReq.removeRequisition(stockReq);
		}
		updateGUI();
	}

	public void gotStockAreas(StockArea areaFrom, StockArea areaTo) {
		// The panel supplies the areas as (from, to), and they are copied onto the order as sender
		// and receiver.
		localReq.setStockAreaReceiver(areaTo);
		localReq.setStockAreaSender(areaFrom);
		updateGUI();
	}

}
