// Stand-in for ordermate.database.stock.requisition.StockRequisitionOrderStatus, a class of the missing framework.
package ordermate.database.stock.requisition;

public class StockRequisitionOrderStatus {
}
