// Stand-in for ordermate.database.sales.AbstractTakeawayAccount, a class of the missing framework.
package ordermate.database.sales;

public class AbstractTakeawayAccount {
}
