// Stand-in for ordermate.gui.keypad.IntModel: a keypad model for whole numbers of at most a given number of digits.
package ordermate.gui.keypad;

public class IntModel extends Keypad.Model {

	private final int maximumDigits;

	public IntModel() {
		this(9);
	}

	public IntModel(int maximumDigits) {
		this.maximumDigits = maximumDigits;
	}

	public boolean accepts(String candidate) {
		return candidate.matches("-?[0-9]{0," + maximumDigits + "}");
	}

	public boolean allowsDecimal() {
		return false;
	}
}
