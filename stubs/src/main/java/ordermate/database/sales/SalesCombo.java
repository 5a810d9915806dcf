// Stand-in for ordermate.database.sales.SalesCombo, a class of the missing framework.
package ordermate.database.sales;

public class SalesCombo {
}
