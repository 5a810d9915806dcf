// Stand-in for ordermate.gui.scroll.HtmlReportPanel, a class of the missing framework.
package ordermate.gui.scroll;

public class HtmlReportPanel {
}
