// Stand-in for au.com.ordermate.util.StringUtils: string helpers (emptiness, splitting, joining, cleaning).
package au.com.ordermate.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {
	/** True for null or blank. */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** The pieces between separators (the separator is literal text). */
	public static List<String> splitToList(String text, String separator) {
		List<String> pieces = new ArrayList<String>();
		int start = 0;
		for (int at = text.indexOf(separator); at >= 0; at = text.indexOf(separator, start)) {
			pieces.add(text.substring(start, at));
			start = at + separator.length();
		}
		pieces.add(text.substring(start));
		return pieces;
	}

	public static String mergeWithSeparator(List<String> pieces, String separator) {
		StringBuilder sb = new StringBuilder();
		for (String piece : pieces) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(piece);
		}
		return sb.toString();
	}

	public static String[] stringListToArray(List list) {
		String[] array = new String[list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = String.valueOf(list.get(i));
		}
		return array;
	}

	/** Groups of four characters separated by spaces, e.g. "1234 5678 9012". */
	public static String formatSwipeCardForDisplay(String card) {
		if (card == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < card.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(card.charAt(i));
		}
		return sb.toString();
	}

	/** Doubles single quotes and drops backslashes, so the text can sit in a quoted SQL literal. */
	public static String cleanStringForSQL(String text) {
		return text == null ? null : text.replace("\\", "").replace("'", "''");
	}

	public static String removeHTMLTags(String text) {
		return text == null ? null : text.replaceAll("<[^>]*>", "");
	}

	public static String removePhoneNumberDashes(String phone) {
		return phone == null ? null : phone.replace("-", "");
	}

	/** "dine_in" becomes "Dine In". */
	public static String underscoreToDisplayable(String text) {
		StringBuilder sb = new StringBuilder();
		for (String word : text.split("_")) {
			if (word.length() > 0) {
				sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
			}
		}
		return sb.toString();
	}

	/** At most maxLength characters, ending in "..." when cut. */
	public static String shorten(String text, int maxLength) {
		if (text.length() <= maxLength) {
			return text;
		}
		return text.substring(0, Math.max(0, maxLength - 3)) + "...";
	}
}
