// Stand-in for ordermate.database.sales.Account, a class of the missing framework.
package ordermate.database.sales;

public class Account {
}
