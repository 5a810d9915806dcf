// Stand-in for ordermate.gui.scroll.AbstractScrollPaneModel, a class of the missing framework.
package ordermate.gui.scroll;

public class AbstractScrollPaneModel {
}
