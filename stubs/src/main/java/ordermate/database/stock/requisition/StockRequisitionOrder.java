// Stand-in for ordermate.database.stock.requisition.StockRequisitionOrder, a class of the missing framework.
package ordermate.database.stock.requisition;

public class StockRequisitionOrder {
}
