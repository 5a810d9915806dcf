// Stand-in for ordermate.gui.scroll.SingleSelectable, a class of the missing framework.
package ordermate.gui.scroll;

public interface SingleSelectable {
}
