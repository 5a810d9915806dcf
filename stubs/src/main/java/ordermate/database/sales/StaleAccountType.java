// Stand-in for ordermate.database.sales.StaleAccountType, a class of the missing framework.
package ordermate.database.sales;

public enum StaleAccountType {
}
