// Stand-in for ordermate.gui.scroll.CustomScrollPane, a class of the missing framework.
package ordermate.gui.scroll;

public class CustomScrollPane {
}
