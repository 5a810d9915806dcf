// Stand-in for ordermate.database.stock.requisition.StockRequisitionOrderStatus: the steps of a stock transfer between areas.
package ordermate.database.stock.requisition;

public enum StockRequisitionOrderStatus {
	NEW("Request this requisition from the sending area?"),
	REQUESTED("Start picking this requisition?"),
	PICKING("Complete this requisition and transfer the stock?"),
	COMPLETE(null);

	private final String dialogText;

	StockRequisitionOrderStatus(String dialogText) {
		this.dialogText = dialogText;
	}

	/** The question asked before moving on from this status. */
	public static String getDialogText(StockRequisitionOrderStatus status) {
		return status.dialogText;
	}

	/** The status after this one; COMPLETE stays COMPLETE. */
	public static StockRequisitionOrderStatus getNext(StockRequisitionOrderStatus status) {
		return values()[Math.min(status.ordinal() + 1, COMPLETE.ordinal())];
	}
}
