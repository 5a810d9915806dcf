// Stand-in for ordermate.gui.button.MultiLineCustomButton: a CustomButton whose label wraps onto several lines, or that shows only its icon.
package ordermate.gui.button;

import au.com.ordermate.persistence.Displayable;

public class MultiLineCustomButton extends CustomButton<Displayable> {

	/** Characters per line; 0 leaves the text unwrapped. */
	private int textWidth;
	private boolean showIconOnly;
	private String plainText;

	public void setTextWidth(int characters) {
		textWidth = characters;
		setText(plainText);
	}

	/** With an icon set, hides the text (it stays the tool tip). */
	public void setShowIconOnly(boolean iconOnly) {
		showIconOnly = iconOnly;
		setText(plainText);
	}

	@Override
	public void setText(String text) {
		plainText = text;
		if (text == null || text.length() == 0) {
			super.setText(text);
			return;
		}
		if (showIconOnly && getIcon() != null) {
			setToolTipText(text);
			super.setText(null);
			return;
		}
		if (textWidth <= 0 || text.regionMatches(true, 0, "<html>", 0, 6)) {
			super.setText(text);
			return;
		}
		super.setText("<html><center>" + wrap(text, textWidth) + "</center></html>");
	}

	/** Breaks text into lines of at most width characters, at spaces where it can. */
	private static String wrap(String text, int width) {
		StringBuilder out = new StringBuilder();
		int lineLength = 0;
		for (String word : text.split(" ")) {
			if (lineLength > 0 && lineLength + 1 + word.length() > width) {
				out.append("<br>");
				lineLength = 0;
			}
			else if (lineLength > 0) {
				out.append(' ');
				lineLength++;
			}
			out.append(word.replace("&", "&amp;").replace("<", "&lt;"));
			lineLength += word.length();
		}
		return out.toString();
	}
}
