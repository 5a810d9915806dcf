// Stand-in for ordermate.database.misc.BarcodeUtils: the program's own (internal) barcodes: a group prefix, then an account id or an item's PLU and payload, then a check digit.
package ordermate.database.misc;

import ordermate.database.integration.BarcodePrefix;
import ordermate.database.misc.enums.ItemBarcodeType;

public class BarcodeUtils {
	/** A scanner types this before each barcode. */
	private static final String DELIMITER = "F";
	/** Digits of an item barcode's payload (price in cents or weight in grams), before the check digit. */
	private static final int PAYLOAD_LENGTH = 5;

	/** The kinds of internal barcode, each with its prefix. */
	public enum BarcodePrefixGroup {
		Account("91"), SalesItem("21"), Coupon("92"), GiftVoucher("98");

		private final String prefix;

		BarcodePrefixGroup(String prefix) {
			this.prefix = prefix;
		}

		public BarcodePrefix getBarcodePrefix() {
			return new BarcodePrefix(name(), prefix);
		}
	}

	/** The barcode without the scanner's leading delimiter and surrounding blanks. */
	public static String stripBarcodeDelimiter(String data) {
		String trimmed = data.trim();
		return trimmed.startsWith(DELIMITER) ? trimmed.substring(DELIMITER.length()).trim() : trimmed;
	}

	/** The group prefix the barcode starts with, or null for an outside barcode. */
	public static BarcodePrefix getInternalPrefix(String data) {
		for (BarcodePrefixGroup group : BarcodePrefixGroup.values()) {
			if (data.startsWith(group.prefix)) {
				return group.getBarcodePrefix();
			}
		}
		return null;
	}

	/** The group's prefix followed by the id; the caller adds the check digit. */
	public static String makeBarcodeString(Long id, BarcodePrefixGroup group) {
		return group.prefix + id;
	}

	/** The item's PLU: the digits between the prefix and the payload. */
	public static String getPLUFromInternalBarcode(String data, BarcodePrefix prefix) {
		return data.substring(prefix.getPrefix().length(), data.length() - 1 - PAYLOAD_LENGTH);
	}

	/** The payload before the check digit: a price in dollars, or a weight in kilograms, as the site's item barcodes hold. */
	public static Double getPayloadFromInternalBarcode(String data, BarcodePrefix prefix) {
		String digits = data.substring(data.length() - 1 - PAYLOAD_LENGTH, data.length() - 1);
		double divisor = ItemBarcodeType.Weight.equals(SystemProperty.getInstance().getItemBarcodeType()) ? 1000d : 100d;
		return Double.valueOf(Long.parseLong(digits) / divisor);
	}
}
