// Stand-in for au.com.ordermate.util.HtmlUtils: small builders of the HTML that Swing labels and buttons render.
package au.com.ordermate.util;

public class HtmlUtils {
	public static String html(String body) {
		return "<html>" + body + "</html>";
	}

	public static String htmlCenter(String body) {
		return html("<center>" + body + "</center>");
	}

	/** The text as an &lt;hN&gt; heading. */
	public static String htmlHeader(String text, int level) {
		return html("<h" + level + ">" + text + "</h" + level + ">");
	}

	public static String newline(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append("<br>");
		}
		return sb.toString();
	}

	/** Bold text, in the colour when one is given; no text (null) shows as none. */
	public static String boldColor(String text, String color) {
		String shown = text == null ? "" : text;
		return "<b>" + (color == null ? shown : colour(shown, color)) + "</b>";
	}

	public static String colour(String text, String color) {
		return "<font color=\"" + color + "\">" + text + "</font>";
	}

	public static String fontSize(String text, int size) {
		return "<font size=\"" + size + "\">" + text + "</font>";
	}

	public static String highlight(String text, String color, boolean bold, boolean italic) {
		return highlight(text, color, bold, italic, 0);
	}

	/** Text in the colour, bold and/or italic, at the HTML font size (0 keeps the size). */
	public static String highlight(String text, String color, boolean bold, boolean italic, int size) {
		String styled = bold ? "<b>" + text + "</b>" : text;
		styled = italic ? "<i>" + styled + "</i>" : styled;
		return "<font color=\"" + color + "\"" + (size > 0 ? " size=\"" + size + "\"" : "") + ">" + styled + "</font>";
	}

	public static void startFontTag(String color, int size, StringBuilder sb) {
		sb.append("<font color=\"").append(color).append("\" size=\"").append(size).append("\">");
	}

	public static void endFontTag(StringBuilder sb) {
		sb.append("</font>");
	}

	/** An HTML table of the rows; the first row as bold headers when headerRow; with cell borders when bordered. */
	public static String table(String[][] rows, boolean headerRow, boolean bordered) {
		StringBuilder sb = new StringBuilder("<html><table" + (bordered ? " border=\"1\"" : "") + ">");
		for (int r = 0; r < rows.length; r++) {
			String cell = headerRow && r == 0 ? "th" : "td";
			sb.append("<tr>");
			for (String value : rows[r]) {
				sb.append('<').append(cell).append('>').append(value == null ? "" : value).append("</").append(cell).append('>');
			}
			sb.append("</tr>");
		}
		return sb.append("</table></html>").toString();
	}
}
