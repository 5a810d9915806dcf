// Stand-in for ordermate.database.sales.loyalty.RedeemingLoyaltyPointTransaction, a class of the missing framework.
package ordermate.database.sales.loyalty;

public class RedeemingLoyaltyPointTransaction {
}
