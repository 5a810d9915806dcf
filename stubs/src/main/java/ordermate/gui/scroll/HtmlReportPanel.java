// Stand-in for ordermate.gui.scroll.HtmlReportPanel: a titled report of HTML lines, paged through a CustomScrollPane.
package ordermate.gui.scroll;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class HtmlReportPanel extends JPanel {

	private static final int LINES_PER_PAGE = 20;

	private final TextScrollPaneModel model = new TextScrollPaneModel(LINES_PER_PAGE);
	private final CustomScrollPane scrolly = new CustomScrollPane(model);

	public HtmlReportPanel(String title) {
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder("<html>" + title + "</html>"));
		add(scrolly, BorderLayout.CENTER);
	}

	public CustomScrollPane getScrolly() {
		return scrolly;
	}

	/** Shows the lines, each as one HTML line, with text between "**" marks in bold. */
	public void setListData(List<String> lines) {
		List<String> html = new ArrayList<String>();
		for (String line : lines) {
			line = line.replaceAll("\\*\\*(.*?)\\*\\*", "<b>$1</b>");
			html.add(line.startsWith("<html>") || line.startsWith("<HTML>") ? line : "<html>" + line + "</html>");
		}
		model.setLines(html);
		scrolly.displayPage(1);
	}

	/** Shows one HTML text, split into lines at its line breaks. */
	public void setData(String html) {
		String body = html.replaceAll("(?i)</?(html|body)>", "");
		List<String> lines = new ArrayList<String>();
		for (String line : body.split("(?i)<br\\s*/?>|</p>|\\n")) {
			lines.add(line.replaceAll("(?i)<p>", ""));
		}
		setListData(lines);
	}
}
