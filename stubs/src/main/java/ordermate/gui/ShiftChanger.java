// Stand-in for ordermate.gui.ShiftChanger, a class of the missing framework.
package ordermate.gui;

public class ShiftChanger {
}
