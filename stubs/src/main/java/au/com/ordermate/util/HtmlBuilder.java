// Stand-in for au.com.ordermate.util.HtmlBuilder: a fluent builder of an HTML fragment; toString wraps it in <html>.
package au.com.ordermate.util;

public class HtmlBuilder {
	private final StringBuilder body = new StringBuilder();

	public HtmlBuilder append(String text) {
		body.append(text);
		return this;
	}

	public HtmlBuilder appendBold(String text) {
		body.append("<b>").append(text).append("</b>");
		return this;
	}

	public HtmlBuilder appendBoldColor(String text, String color) {
		body.append(HtmlUtils.boldColor(text, color));
		return this;
	}

	public HtmlBuilder appendColor(String text, String color) {
		body.append(HtmlUtils.colour(text, color));
		return this;
	}

	/** Text in the colour, bold and/or italic, at the HTML font size (0 keeps the size). */
	public HtmlBuilder appendFont(String text, String color, boolean bold, boolean italic, int size) {
		body.append(HtmlUtils.highlight(text, color, bold, italic, size));
		return this;
	}

	/** The text as an &lt;hN&gt; heading. */
	public HtmlBuilder appendTextWithHeading(String text, int level) {
		body.append("<h").append(level).append('>').append(text).append("</h").append(level).append('>');
		return this;
	}

	public HtmlBuilder appendLineBreak() {
		return appendLineBreak(1);
	}

	public HtmlBuilder appendLineBreak(int count) {
		body.append(HtmlUtils.newline(count));
		return this;
	}

	/** Makes everything so far an &lt;hN&gt; heading. */
	public HtmlBuilder heading(int level) {
		body.insert(0, "<h" + level + ">").append("</h").append(level).append('>');
		return this;
	}

	/** Centres everything so far. */
	public HtmlBuilder center() {
		body.insert(0, "<center>").append("</center>");
		return this;
	}

	public String toString() {
		return "<html>" + body + "</html>";
	}
}
