// Stand-in for ordermate.gui.scroll.renderer.StringRenderer, a class of the missing framework.
package ordermate.gui.scroll.renderer;

public class StringRenderer {
}
