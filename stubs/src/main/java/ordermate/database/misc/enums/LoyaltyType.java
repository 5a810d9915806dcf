// Stand-in for ordermate.database.misc.enums.LoyaltyType, a framework enum: how loyalty is counted.
package ordermate.database.misc.enums;

public enum LoyaltyType {
	POINTS, DOLLARS
}
