// Stand-in for ordermate.gui.keyboard.Keyboard, a class of the missing framework.
package ordermate.gui.keyboard;

public class Keyboard {
}
