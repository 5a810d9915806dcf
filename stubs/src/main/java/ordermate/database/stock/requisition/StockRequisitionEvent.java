// Stand-in for ordermate.database.stock.requisition.StockRequisitionEvent, a class of the missing framework.
package ordermate.database.stock.requisition;

public class StockRequisitionEvent {
}
