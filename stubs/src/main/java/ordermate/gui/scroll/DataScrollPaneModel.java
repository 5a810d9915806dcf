// Stand-in for ordermate.gui.scroll.DataScrollPaneModel, a class of the missing framework.
package ordermate.gui.scroll;

public class DataScrollPaneModel {
}
