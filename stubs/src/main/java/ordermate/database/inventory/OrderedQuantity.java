// Stand-in for ordermate.database.inventory.OrderedQuantity, a class of the missing framework.
package ordermate.database.inventory;

public class OrderedQuantity {
}
