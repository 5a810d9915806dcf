// Stand-in for ordermate.gui.scroll.DefaultScrollPaneModel, a class of the missing framework.
package ordermate.gui.scroll;

public class DefaultScrollPaneModel {
}
