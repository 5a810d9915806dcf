// Stand-in for ordermate.database.finance.giftvoucher.VoucherValidationUtil: checks typed voucher codes (UUIDs, with or without dashes).
package ordermate.database.finance.giftvoucher;

public class VoucherValidationUtil {
	private static final int DASHED = 36;
	private static final int PLAIN = 32;

	public boolean matchesAnyUuidLength(String text) {
		return text != null && (text.length() == DASHED || text.length() == PLAIN);
	}

	/** The code once when the text is the same code twice over (a double scan), else null. */
	public String stripRepeat(String text) {
		if (text == null || text.length() % 2 != 0) {
			return null;
		}
		String half = text.substring(0, text.length() / 2);
		return matchesAnyUuidLength(half) && text.equals(half + half) ? half : null;
	}

	public boolean hasEnoughCharacters(String text) {
		return text != null && text.length() >= PLAIN;
	}

	/** A UUID: 8-4-4-4-12 hex digits, or the 32 digits without dashes. */
	public boolean matchesSchemeFormat(String text) {
		return text != null && (text.matches("(?i)[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}") || text.matches("(?i)[0-9a-f]{32}"));
	}
}
