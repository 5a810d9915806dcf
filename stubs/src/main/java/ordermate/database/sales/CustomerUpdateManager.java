// Stand-in for ordermate.database.sales.CustomerUpdateManager, a class of the missing framework.
package ordermate.database.sales;

public class CustomerUpdateManager {
}
