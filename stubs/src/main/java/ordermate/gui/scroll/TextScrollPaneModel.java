// Stand-in for ordermate.gui.scroll.TextScrollPaneModel: paged lines of text, one label per line.
package ordermate.gui.scroll;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import ordermate.gui.themes.OrderMateTheme;

public class TextScrollPaneModel extends CustomScrollPaneModel {

	private final List<String> lines = new ArrayList<String>();
	private Font font = OrderMateTheme.getMediumFont();

	public TextScrollPaneModel(int linesPerPage) {
		super(1, linesPerPage);
	}

	/** Adds an empty line. */
	public void addLine() {
		addLine(" ");
	}

	public void addLine(String line) {
		lines.add(line);
		fireModelChanged();
	}

	public void setLines(List<String> newLines) {
		lines.clear();
		lines.addAll(newLines);
		fireModelChanged();
	}

	public void clear() {
		lines.clear();
		fireModelChanged();
	}

	public void setFont(Font font) {
		this.font = font;
		fireModelChanged();
	}

	public int getSize() {
		return lines.size();
	}

	public Component getComponent(int index) {
		String line = lines.get(index);
		JLabel label = new JLabel(line == null || line.length() == 0 ? " " : line);
		label.setFont(font);
		return label;
	}
}
