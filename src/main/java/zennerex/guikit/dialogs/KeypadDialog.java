package zennerex.guikit.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.gui.keypad.IntModel;
import ordermate.gui.keypad.Keypad;
import ordermate.gui.keypad.PriceModel;
import ordermate.gui.themes.OrderMateTheme;

/**
 * A keypad with a line above it that shows what has been typed, after a units label.
 */
public class KeypadDialog extends JPanel {

	private static final char PIN_CHAR = '*';

	protected final Keypad keypad;

	private final JPanel valuePanel = new JPanel(new BorderLayout(6, 0));
	private final JLabel unitsLabel = new JLabel("");
	private final JLabel valueLabel = new JLabel(" ", SwingConstants.RIGHT);
	private String value = "";
	private boolean pinInput = false;
	private boolean firstPressQuantity = false;

	public KeypadDialog() {
		this(new Keypad.KeypadBuilder().build(), 4);
	}

	/**
	 * @param keypad the keypad to type on
	 * @param gap the room, in pixels, between the value line and the keypad
	 */
	public KeypadDialog(Keypad keypad, int gap) {
		super(new BorderLayout(gap, gap));
		this.keypad = keypad;
		unitsLabel.setFont(OrderMateTheme.getLargeFont());
		valueLabel.setFont(OrderMateTheme.getLargeFont());
		valueLabel.setOpaque(true);
		valueLabel.setBackground(Color.WHITE);
		valueLabel.setBorder(BorderFactory.createLoweredBevelBorder());
		valueLabel.setName("keypadValue");
		valuePanel.setOpaque(false);
		valuePanel.add(unitsLabel, BorderLayout.WEST);
		valuePanel.add(valueLabel, BorderLayout.CENTER);
		add(valuePanel, BorderLayout.NORTH);
		add(keypad, BorderLayout.CENTER);
		keypad.updated.connect(this, "gotUpdated");
	}

	void gotUpdated(String newValue) {
		value = newValue;
		firstPressQuantity = false;
		showValue();
	}

	private void showValue() {
		String shown = value;
		if (pinInput) {
			StringBuilder stars = new StringBuilder();
			for (int i = 0; i < value.length(); i++) {
				stars.append(PIN_CHAR);
			}
			shown = stars.toString();
		}
		valueLabel.setText(shown.length() == 0 ? " " : shown);
	}

	/** Clears the value and takes amounts with cents when decimal, whole numbers otherwise. */
	public void setup(boolean decimal) {
		keypad.setModel(decimal ? new PriceModel() : new IntModel());
		keypad.setDecimalButtonVisible(decimal);
		setValue("");
	}

	/** Quantities: with decimals when fractional, of at most maxChars characters. */
	public void setupLongInt(boolean fractional, int maxChars) {
		setup(fractional);
		setMaxChars(maxChars);
	}

	/** How the keypad shows the value it holds. */
	public void setRenderer(Keypad.ValueRenderer renderer) {
		keypad.setRenderer(renderer);
	}

	/** Whole numbers only. */
	public void intInput() {
		setup(false);
	}

	/** A PIN: digits shown as stars. */
	public void pinInput(boolean pin) {
		pinInput = pin;
		showValue();
	}

	public void setUnits(String units) {
		unitsLabel.setText(units);
	}

	public void setLabelForeground(Color colour) {
		unitsLabel.setForeground(colour);
	}

	/** The units label beside the value when inline, above it otherwise. */
	public void setKeypadLabelInline(boolean inline) {
		valuePanel.remove(unitsLabel);
		valuePanel.add(unitsLabel, inline ? BorderLayout.WEST : BorderLayout.NORTH);
		valuePanel.revalidate();
	}

	public void setMaxChars(int max) {
		keypad.setMaximumValue(max);
	}

	/** When set, a value put in with setValue is replaced by the next key rather than added to. */
	public void setOverwriteValue(boolean overwrite) {
		keypad.setOverwrite(overwrite);
	}

	/** When set, the next key starts a new quantity instead of adding to the one shown. */
	public void setFirstPressQuantityFlag(boolean firstPress) {
		firstPressQuantity = firstPress;
		keypad.setFirstPress(firstPress);
	}

	public boolean getFirstPressQuantityFlag() {
		return firstPressQuantity;
	}

	public void setValue(String newValue) {
		keypad.setValue(newValue);
		value = newValue;
		showValue();
	}

	public String getValue() {
		return value;
	}

	public String getValueAsString() {
		return value;
	}

	/** The value as a whole number; 0 when nothing or no number was typed. */
	public int getValueAsInt() {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The value as a number; 0 when nothing or no number was typed. */
	public double getValueAsDouble() {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The value as an amount of money, rounded to cents. */
	public double getValueAsPrice() {
		return Math.round(getValueAsDouble() * 100) / 100.0d;
	}

	public BigDecimal getValueAsBigDecimal() {
		return BigDecimal.valueOf(getValueAsDouble());
	}
}
