// Stand-in for ordermate.database.misc.enums.LoyaltyType, a class of the missing framework.
package ordermate.database.misc.enums;

public class LoyaltyType {
}
