// Stand-in for ordermate.database.sales.TakeawayAccount, a class of the missing framework.
package ordermate.database.sales;

public class TakeawayAccount {
}
