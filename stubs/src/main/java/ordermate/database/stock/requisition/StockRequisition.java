// Stand-in for ordermate.database.stock.requisition.StockRequisition, a class of the missing framework.
package ordermate.database.stock.requisition;

public class StockRequisition {
}
