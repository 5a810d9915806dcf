// Stand-in for ordermate.database.stock.requisition.StockRequisitionManager, a class of the missing framework.
package ordermate.database.stock.requisition;

public class StockRequisitionManager {
}
