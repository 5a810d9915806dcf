// Stand-in for ordermate.gui.keypad.Keypad, a class of the missing framework.
package ordermate.gui.keypad;

public class Keypad {
}
