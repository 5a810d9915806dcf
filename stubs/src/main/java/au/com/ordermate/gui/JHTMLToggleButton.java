// Stand-in for au.com.ordermate.gui.JHTMLToggleButton: a toggle button that shows plain text as wrapped HTML and gives the plain text back.
package au.com.ordermate.gui;

import javax.swing.JToggleButton;

public class JHTMLToggleButton extends JToggleButton {

	private String cleanText;

	/** The text as set, without markup; null when none was set. */
	public String getCleanText() {
		return cleanText;
	}

	public void setCleanText(String text) {
		cleanText = text;
		if (text == null) {
			setText("");
			return;
		}
		String html = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
		setText("<html>" + html + "</html>");
	}
}
