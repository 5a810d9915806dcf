// Stand-in for ordermate.gui.keypad.PriceModel, a class of the missing framework.
package ordermate.gui.keypad;

public class PriceModel {
}
