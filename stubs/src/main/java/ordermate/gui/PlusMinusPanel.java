// Stand-in for ordermate.gui.PlusMinusPanel, a class of the missing framework.
package ordermate.gui;

public class PlusMinusPanel {
}
