package zennerex.guikit.dialogs;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Two keypads side by side, each with its own label, for two numbers asked together.
 */
public class DoubleKeypadDialog extends JPanel {

	private final KeypadDialog left = new KeypadDialog();
	private final KeypadDialog right = new KeypadDialog();

	/** A starting value of Integer.MIN_VALUE leaves that keypad empty. */
	public DoubleKeypadDialog(String leftLabel, String rightLabel, int leftValue, int rightValue) {
		super(new GridLayout(1, 2, 10, 0));
		setup(left, leftLabel, leftValue);
		setup(right, rightLabel, rightValue);
		add(left);
		add(right);
	}

	private static void setup(KeypadDialog keypad, String label, int value) {
		keypad.intInput();
		keypad.setUnits(label);
		if (value != Integer.MIN_VALUE) {
			keypad.setValue(String.valueOf(value));
		}
		keypad.setFirstPressQuantityFlag(true);
	}

	/** Lets the next key on either keypad replace its starting value. */
	public void resetFirstPressFlag() {
		left.setFirstPressQuantityFlag(true);
		right.setFirstPressQuantityFlag(true);
	}

	/** The left number, or Integer.MIN_VALUE when it is empty. */
	public int getLeftKeypadValue() {
		return valueOf(left);
	}

	public int getRightKeypadValue() {
		return valueOf(right);
	}

	private static int valueOf(KeypadDialog keypad) {
		return keypad.getValue().length() == 0 ? Integer.MIN_VALUE : keypad.getValueAsInt();
	}
}
