// Stand-in for ordermate.gui.scroll.renderer.DisplayableToggleRenderer, a class of the missing framework.
package ordermate.gui.scroll.renderer;

public class DisplayableToggleRenderer {
}
