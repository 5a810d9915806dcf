// Stand-in for ordermate.database.sales.TableAccount, a class of the missing framework.
package ordermate.database.sales;

public class TableAccount {
}
