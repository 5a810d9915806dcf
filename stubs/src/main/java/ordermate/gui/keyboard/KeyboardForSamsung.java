// Stand-in for ordermate.gui.keyboard.KeyboardForSamsung, a class of the missing framework.
package ordermate.gui.keyboard;

public class KeyboardForSamsung {
}
