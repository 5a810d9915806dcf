// Stand-in for ordermate.gui.ShiftSelector, a class of the missing framework.
package ordermate.gui;

public class ShiftSelector {
}
