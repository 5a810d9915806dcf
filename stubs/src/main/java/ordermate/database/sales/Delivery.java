// Stand-in for ordermate.database.sales.Delivery, a class of the missing framework.
package ordermate.database.sales;

public class Delivery {
}
