// Stand-in for ordermate.database.finance.PreauthType: the kinds of pre-authorisation request, as held in a PreauthTransaction's type.
package ordermate.database.finance;

public final class PreauthType {
	/** Holds an amount on the card for a tab. */
	public static final String ALLOCATION = "ALLOCATION";
	/** Adds to a held amount. */
	public static final String TOPUP = "TOPUP";
	/** Releases part of a held amount. */
	public static final String PART_VOID = "PART_VOID";
	/** Releases the whole held amount. */
	public static final String VOID = "VOID";
	public static final String EXTEND = "EXTEND";
	public static final String VERIFY = "VERIFY";
	/** Takes payment out of the held amount. */
	public static final String CONSUMPTION = "CONSUMPTION";

	private PreauthType() {
	}
}
