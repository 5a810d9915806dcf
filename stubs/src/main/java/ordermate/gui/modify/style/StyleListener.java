// Stand-in for ordermate.gui.modify.style.StyleListener, a class of the missing framework.
package ordermate.gui.modify.style;

public class StyleListener {
}
