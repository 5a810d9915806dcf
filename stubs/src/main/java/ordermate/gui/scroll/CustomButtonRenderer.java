// Stand-in for ordermate.gui.scroll.CustomButtonRenderer, a class of the missing framework.
package ordermate.gui.scroll;

public interface CustomButtonRenderer<T> {
}
