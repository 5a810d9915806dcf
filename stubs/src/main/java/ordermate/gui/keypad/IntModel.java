// Stand-in for ordermate.gui.keypad.IntModel, a class of the missing framework.
package ordermate.gui.keypad;

public class IntModel {
}
