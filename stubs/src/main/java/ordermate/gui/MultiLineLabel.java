// Stand-in for ordermate.gui.MultiLineLabel: a label whose text wraps onto as many lines as its width needs, indented from the left.
package ordermate.gui;

import java.awt.Color;

import javax.swing.JTextArea;

public class MultiLineLabel extends JTextArea {

	public MultiLineLabel() {
		setLineWrap(true);
		setWrapStyleWord(true);
		setEditable(false);
		setFocusable(false);
		setOpaque(false);
		setBackground(new Color(0, 0, 0, 0));
	}

	/** The gap, in pixels, before each line. */
	public void setLeftIndex(int indent) {
		setMargin(new java.awt.Insets(0, indent, 0, 0));
	}

	/** The lines always start at the top, so only SwingConstants.TOP is meaningful; others are ignored. */
	public void setVerticalTextPosition(int position) {
	}
}
