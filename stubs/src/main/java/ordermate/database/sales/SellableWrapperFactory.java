// Stand-in for ordermate.database.sales.SellableWrapperFactory, a class of the missing framework.
package ordermate.database.sales;

public class SellableWrapperFactory {
}
