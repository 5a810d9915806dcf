// Stand-in for au.com.ordermate.dockets.HtmlReceiptCommander: turns the parts of a docket into an HTML table (for an email body), as wide as the given percentage.
package au.com.ordermate.dockets;

public class HtmlReceiptCommander {
	private final int widthPercent;
	private final StringBuilder html = new StringBuilder();

	public HtmlReceiptCommander(int widthPercent) {
		this.widthPercent = widthPercent;
	}

	void start() {
		html.setLength(0);
		html.append("<table width=\"").append(widthPercent).append("%\">");
	}

	void line(String text) {
		html.append("<tr><td colspan=\"2\">").append(escape(text)).append("</td></tr>");
	}

	void row(String left, String right) {
		html.append("<tr><td>").append(escape(left)).append("</td><td align=\"right\">").append(escape(right)).append("</td></tr>");
	}

	String finish() {
		return html.append("</table>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
