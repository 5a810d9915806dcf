// Stand-in for ordermate.database.gui.FontAttributes: a font and colour configured for some text, held as "name,style,size,#rrggbb" (style PLAIN, BOLD, ITALIC or BOLDITALIC).
package ordermate.database.gui;

import java.awt.Color;
import java.awt.Font;

public class FontAttributes {
	private final String name;
	private final int style;
	private final int size;
	private final Color colour;

	/** Reads the attributes from their text; missing parts fall back to Dialog, plain, 14, black. */
	public FontAttributes(String spec) {
		String[] parts = spec == null ? new String[0] : spec.split("\\s*,\\s*");
		name = parts.length > 0 && parts[0].length() > 0 ? parts[0] : Font.DIALOG;
		String s = parts.length > 1 ? parts[1].toUpperCase() : "PLAIN";
		style = (s.contains("BOLD") ? Font.BOLD : 0) | (s.contains("ITALIC") ? Font.ITALIC : 0);
		size = parts.length > 2 ? Integer.parseInt(parts[2]) : 14;
		colour = parts.length > 3 ? Color.decode(parts[3]) : Color.BLACK;
	}

	public Font generateFont() {
		return new Font(name, style, size);
	}

	public Color getColour() {
		return colour;
	}
}
