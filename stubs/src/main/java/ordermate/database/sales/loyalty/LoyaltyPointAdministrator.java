// Stand-in for ordermate.database.sales.loyalty.LoyaltyPointAdministrator, a class of the missing framework.
package ordermate.database.sales.loyalty;

public class LoyaltyPointAdministrator {
}
