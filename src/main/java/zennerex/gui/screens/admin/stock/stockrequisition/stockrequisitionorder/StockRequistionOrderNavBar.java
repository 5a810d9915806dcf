/*
 * Builds the order editor's toolbar and shows only the status action that fits the order's current
 * status. Each button is built with the signal it emits, but Request and Accept both emit
 * updateStatusReqSignal, so the screen cannot tell them apart and just advances the status one
 * step. updateButtons must be called with an order before the bar is shown. It shows or hides the
 * three status buttons through buttonsToStatus and writes the creator, creation time and status as
 * HTML text. The transfer button is wrapped in a decorator tied to the transfer permission, and
 * the bar holds the decorator, not the raw button.
 */
package zennerex.gui.screens.admin.stock.stockrequisition.stockrequisitionorder;

import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.image.IconLoader;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;

import ordermate.database.stock.requisition.StockRequisitionOrder;
import ordermate.database.stock.requisition.StockRequisitionOrderStatus;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

public class StockRequistionOrderNavBar extends NavBar {

	public final Signal deleteReqSignal = Signals.createSignal();
	public final Signal printReqSignal = Signals.createSignal();
	public final Signal updateStatusReqSignal = Signals.createSignal();
	public final Signal transferReqSignal = Signals.createSignal();
	public final Signal saveReqSignal = Signals.createSignal();
	public final Signal searchStockSignal = Signals.createSignal();
	public final Signal fillParLevelSignal = Signals.createSignal();
	public final Signal reasonSignal = Signals.createSignal();

	private JButton deleteRequisition = constructButton(
			IconLoader.get("/zennerex/images/StockDelete_48.png"),
			Internationalization.getLiteralFor("DELETE"), "deleteReqButton",
			deleteReqSignal);
	private JButton printRequisition = constructButton(
			IconLoader.get("/zennerex/guikit/images/print.png"),
			Internationalization.getLiteralFor("PRINT"), "printReqButton",
			printReqSignal);
	private JButton requestRequisition = constructButton(
			IconLoader.get("/zennerex/images/StockRequest_48.png"),
			"Request", "requestReqButton", updateStatusReqSignal);
	private JButton acceptRequisition = constructButton(
			IconLoader.get("/zennerex/images/StockAccept_48.png"), "Accept",
			"acceptReqButton", updateStatusReqSignal);
	private JButton transferRequisition = constructButton(
			IconLoader.get("/zennerex/images/StockTransfer_48.png"),
			Internationalization.getLiteralFor("TRANSFER"),
			"transferReqButton", transferReqSignal);
	/**
	 * The decorator guards the transfer button with the transfer permission, and updateButton
	 * keeps its visibility in step with the button's.
	 */
	private StandardSecurityDecorator transferSecurityDecorator = new StandardSecurityDecorator(
			transferRequisition,
			AllPermissions.STOCK_REQUISITION_TRANSFER);

	/**
	 * Maps each status button to the single status in which it is visible. setupStatusMap fills it
	 * when the constructor runs.
	 */
	private Map<JButton, StockRequisitionOrderStatus> buttonsToStatus;

	private JButton saveRequisition = constructButton(
			IconLoader.get("/zennerex/images/save.png"),
			Internationalization.getLiteralFor("SAVE"), "saveReqButton",
			saveReqSignal);
	private JButton searchStock = constructButton(
			IconLoader.get("/zennerex/images/find.png"),
			Internationalization.getLiteralFor("SEARCH"), "searchStockButton",
			searchStockSignal);
	private JButton fillParLevel = constructButton(
			IconLoader.get("/zennerex/images/StockAutoFill_48.png"),
			"Auto-fill Par Level", "fillParLevelButton", fillParLevelSignal);
	private JButton reason = constructButton(
			IconLoader.get("/zennerex/images/blue_speech_bubble_48.png"),
			"Reason", "reasonButton", reasonSignal);

	public StockRequistionOrderNavBar() {
		// The constructor body runs after the field initializers, so the buttons used as map keys
		// already exist here.
		setupStatusMap();
		addRight(deleteRequisition);
		addRight(printRequisition);
		addRight(requestRequisition);
		addRight(acceptRequisition);
		// The decorator is added in place of transferRequisition so the permission check wraps it.
		addRight(transferSecurityDecorator);
		addRight(saveRequisition);
		addLeft(getBackButton());
		addLeft(searchStock);
		addLeft(fillParLevel);
		addLeft(reason);
	}

	public void updateButtons(StockRequisitionOrder localReq) {
		StockRequisitionOrderStatus status = localReq.getStatus();
		// For example, an order in REQUESTED shows only Accept, and Request and Transfer are
		// hidden. An order in a status missing from the map shows none of the three.
		updateButton(status, requestRequisition);
		updateButton(status, acceptRequisition);
		updateButton(status, transferRequisition);

		StringBuilder SB = new StringBuilder();
		SB.append("<html>").append("Created By: ")
				.append(localReq.getUserCreated()).append("\n<br>")
				.append(DateTimeUtils.getDateTimeFormat().format(localReq
						.getCreationDateTime()))
				.append("\n<br>").append(status.toString()).append("</html>");
		setText(SB.toString());
	}

	// a status button is only shown while the order is in the status it advances from
	private void updateButton(StockRequisitionOrderStatus status, JButton button) {
		// A button missing from the map gets null, which never equals a status, so that button
		// would stay hidden.
		button.setVisible(status.equals(buttonsToStatus.get(button)));
		// The transfer button sits inside its decorator, so the decorator is shown or hidden along
		// with it.
		if (button.equals(transferRequisition))
			transferSecurityDecorator.setVisible(status.equals(buttonsToStatus
					.get(button)));
	}

	/**
	 * Each call builds a new map, discarding any earlier one.
	 */
	void setupStatusMap() {
		buttonsToStatus = new HashMap<JButton, StockRequisitionOrderStatus>();
		buttonsToStatus.put(requestRequisition, StockRequisitionOrderStatus.NEW);
		buttonsToStatus.put(acceptRequisition,
				StockRequisitionOrderStatus.REQUESTED);
		buttonsToStatus.put(transferRequisition,
				StockRequisitionOrderStatus.PICKING);
	}

}
