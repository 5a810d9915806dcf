// Stand-in for ordermate.gui.scroll.Renderer, a class of the missing framework.
package ordermate.gui.scroll;

public interface Renderer<T, U> {
}
