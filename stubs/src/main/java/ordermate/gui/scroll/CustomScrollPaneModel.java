// Stand-in for ordermate.gui.scroll.CustomScrollPaneModel, a class of the missing framework.
package ordermate.gui.scroll;

public class CustomScrollPaneModel {
}
