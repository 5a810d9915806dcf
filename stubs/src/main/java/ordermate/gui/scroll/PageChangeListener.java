// Stand-in for ordermate.gui.scroll.PageChangeListener, a class of the missing framework.
package ordermate.gui.scroll;

public class PageChangeListener {
}
