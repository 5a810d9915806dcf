// Stand-in for ordermate.gui.scroll.TextScrollPaneModel, a class of the missing framework.
package ordermate.gui.scroll;

public class TextScrollPaneModel {
}
