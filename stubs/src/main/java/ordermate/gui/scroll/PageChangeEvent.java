// Stand-in for ordermate.gui.scroll.PageChangeEvent, a class of the missing framework.
package ordermate.gui.scroll;

public class PageChangeEvent {
}
