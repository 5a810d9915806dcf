// Stand-in for ordermate.gui.scroll.RendererScrollPaneModel, a class of the missing framework.
package ordermate.gui.scroll;

public class RendererScrollPaneModel<T> {
}
