// Stand-in for ordermate.integration.loyalty.LoyaltyResyncTask, a class of the missing framework.
package ordermate.integration.loyalty;

public class LoyaltyResyncTask {
}
