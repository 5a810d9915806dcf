// Stand-in for ordermate.database.sales.SalesComponent, a class of the missing framework.
package ordermate.database.sales;

public class SalesComponent {
}
