// Stand-in for ordermate.gui.keypad.PriceModel: a keypad model for money amounts, with at most two decimals.
package ordermate.gui.keypad;

public class PriceModel extends Keypad.Model {

	public boolean accepts(String candidate) {
		return candidate.matches("-?[0-9]{0,9}(\\.[0-9]{0,2})?");
	}

	public boolean allowsDecimal() {
		return true;
	}
}
