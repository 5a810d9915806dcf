// Stand-in for ordermate.gui.BorderUtils: the standard empty margin round a panel, kept outside any border it has.
package ordermate.gui;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class BorderUtils {

	private static final int MARGIN = 5;

	public static void addEmptyBorder(JComponent component) {
		component.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(MARGIN, MARGIN, MARGIN, MARGIN), component.getBorder()));
	}
}
