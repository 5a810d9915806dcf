// Stand-in for ordermate.gui.scroll.renderer.DisplayableRenderer, a class of the missing framework.
package ordermate.gui.scroll.renderer;

public class DisplayableRenderer {
}
