// Stand-in for ordermate.gui.scroll.renderer.DeletableRenderer, a class of the missing framework.
package ordermate.gui.scroll.renderer;

public class DeletableRenderer {
}
