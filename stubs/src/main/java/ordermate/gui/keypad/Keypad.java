// Stand-in for ordermate.gui.keypad.Keypad: an on-screen number pad; its model limits what may be typed, its renderer shows the value in an output label.
package ordermate.gui.keypad;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.gui.ButtonStyler;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class Keypad extends JPanel implements ActionListener {

	/** What may be typed: the keypad asks before it takes a key. */
	public abstract static class Model {

		/** Whether the text may become candidate. */
		public abstract boolean accepts(String candidate);

		/** Whether the decimal point key is offered. */
		public abstract boolean allowsDecimal();
	}

	/** Turns the typed text into the text the output label shows. */
	public interface ValueRenderer {
		String render(String value);
	}

	/** Shows a money amount with two decimals. */
	public static final ValueRenderer PRICE_RENDERER = new ValueRenderer() {
		public String render(String value) {
			return toBigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
		}
	};

	/** Shows a whole number. */
	public static final ValueRenderer INT_RENDERER = new ValueRenderer() {
		public String render(String value) {
			return toBigDecimal(value).setScale(0, RoundingMode.DOWN).toPlainString();
		}
	};

	/** Shows the keys typed. */
	public static final ValueRenderer STRING_RENDERER = new ValueRenderer() {
		public String render(String value) {
			return value;
		}
	};

	/** Builds a keypad laid out as a phone pad: clear, back and minus above, OK beside the zero. */
	public static class KeypadBuilder {

		protected JLabel outputLabel;
		protected ButtonStyler styler;
		protected String padName = "keypad";
		protected boolean showMinus;
		protected boolean showDecimal = true;
		protected boolean showOk;
		protected int padding = 3;

		public KeypadBuilder setOutputLabel(JLabel label) {
			outputLabel = label;
			return this;
		}

		public KeypadBuilder setStyler(ButtonStyler buttonStyler) {
			styler = buttonStyler;
			return this;
		}

		public KeypadBuilder setPadName(String name) {
			padName = name;
			return this;
		}

		public KeypadBuilder setShowMinusSignButton(boolean show) {
			showMinus = show;
			return this;
		}

		public KeypadBuilder setShowDecimal(boolean show) {
			showDecimal = show;
			return this;
		}

		/** Shows the OK key, which emits okPressed. */
		public KeypadBuilder setShowOkButton(boolean show) {
			showOk = show;
			return this;
		}

		public KeypadBuilder setButtonPadding(int gap) {
			padding = gap;
			return this;
		}

		/** The key captions, row by row. */
		protected String[][] rows() {
			return new String[][] { { CLEAR, BACK, MINUS }, { "7", "8", "9" }, { "4", "5", "6" }, { "1", "2", "3" }, { DECIMAL, "0", OK } };
		}

		public Keypad build() {
			Keypad keypad = new Keypad(this);
			keypad.setDecimalButtonVisible(showDecimal);
			keypad.showMinusSign(showMinus);
			return keypad;
		}
	}

	/** Builds a keypad in one row: the digits, the point, back and clear. */
	public static class HorizontalKeypadBuilder extends KeypadBuilder {

		@Override
		protected String[][] rows() {
			return new String[][] { { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", DECIMAL, BACK, CLEAR } };
		}
	}

	private static final String CLEAR = "C";
	private static final String BACK = "\u2190";
	private static final String MINUS = "\u00B1";
	private static final String DECIMAL = ".";
	private static final String OK = "OK";

	/** Emits the value (the keys typed) after every change. */
	public final Signal<String, ?, ?, ?, ?> updated = Signals.createSignal(String.class, "value");
	/** Emits the value when OK is pressed. */
	public final Signal<String, ?, ?, ?, ?> okPressed = Signals.createSignal(String.class, "value");

	private final JLabel outputLabel;
	private final JPanel keys = new JPanel();
	private JButton decimalButton;
	private JButton minusButton;
	private JButton backButton;
	private Model model;
	private ValueRenderer renderer = STRING_RENDERER;
	private String value = "";
	private int maximumLength = Integer.MAX_VALUE;
	private boolean firstPress;
	private boolean overwrite = true;

	protected Keypad(KeypadBuilder builder) {
		super(new BorderLayout());
		outputLabel = builder.outputLabel;
		setName(builder.padName);
		String[][] rows = builder.rows();
		keys.setLayout(new GridLayout(rows.length, rows[0].length, builder.padding, builder.padding));
		keys.setOpaque(false);
		for (String[] row : rows) {
			for (String caption : row) {
				JButton button = new JButton(caption);
				button.setName(builder.padName + "_" + caption);
				button.setActionCommand(caption);
				button.addActionListener(this);
				if (builder.styler != null) {
					builder.styler.styleButton(button);
				}
				else {
					OrderMateTheme.setupTouchScreenButton(button);
				}
				if (caption.equals(DECIMAL)) {
					decimalButton = button;
				}
				else if (caption.equals(MINUS)) {
					minusButton = button;
				}
				else if (caption.equals(BACK)) {
					backButton = button;
				}
				else if (caption.equals(OK)) {
					button.setVisible(builder.showOk);
				}
				keys.add(button);
			}
		}
		add(keys, BorderLayout.CENTER);
	}

	public void actionPerformed(ActionEvent e) {
		String key = e.getActionCommand();
		if (key.equals(OK)) {
			okPressed.emit(value);
			return;
		}
		String current = firstPress ? "" : value;
		firstPress = false;
		String next;
		if (key.equals(CLEAR)) {
			next = "";
		}
		else if (key.equals(BACK)) {
			next = current.length() > 0 ? current.substring(0, current.length() - 1) : "";
		}
		else if (key.equals(MINUS)) {
			next = current.startsWith("-") ? current.substring(1) : "-" + current;
		}
		else if (key.equals(DECIMAL) && current.contains(DECIMAL)) {
			return;
		}
		else {
			next = current + key;
		}
		if (next.replace("-", "").length() > maximumLength || (model != null && next.length() > 0 && !model.accepts(next))) {
			return;
		}
		changeValue(next);
	}

	private void changeValue(String next) {
		value = next;
		if (outputLabel != null) {
			outputLabel.setText(value.length() == 0 ? "" : renderer.render(value));
		}
		updated.emit(value);
	}

	public void setModel(Model newModel) {
		model = newModel;
		setDecimalButtonVisible(model.allowsDecimal());
		resetModel();
	}

	public void setRenderer(ValueRenderer newRenderer) {
		renderer = newRenderer;
		changeValue(value);
	}

	/** Empties the value. */
	public void resetModel() {
		changeValue("");
	}

	/** Shows a value; with overwrite on, the next key replaces it. */
	public void setValue(String newValue) {
		changeValue(newValue == null ? "" : newValue.trim());
		if (overwrite) {
			firstPress = true;
		}
	}

	/** When set, the next key press replaces the value instead of adding to it. */
	public void setFirstPress(boolean replaceOnNextKey) {
		firstPress = replaceOnNextKey;
	}

	/** When set (as it is at first), every value given through setValue is replaced by the next key press. */
	public void setOverwrite(boolean overwriteSetValues) {
		overwrite = overwriteSetValues;
	}

	/** The most characters (digits) that may be typed. */
	public void setMaximumValue(int characters) {
		maximumLength = characters;
	}

	public void setDecimalButtonVisible(boolean visible) {
		if (decimalButton != null) {
			decimalButton.setVisible(visible);
		}
	}

	public void showMinusSign(boolean visible) {
		if (minusButton != null) {
			minusButton.setVisible(visible);
		}
	}

	public void setBackIcon(Icon icon) {
		backButton.setText(null);
		backButton.setIcon(icon);
	}

	public void setButtonFont(Font font) {
		for (Component key : keys.getComponents()) {
			key.setFont(font);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (Component key : keys.getComponents()) {
			key.setEnabled(enabled);
		}
	}

	@Override
	public void setOpaque(boolean opaque) {
		super.setOpaque(opaque);
		if (keys != null) {
			keys.setOpaque(opaque);
		}
	}

	public String getValueAsString() {
		return value;
	}

	public double getValueAsDouble() {
		return toBigDecimal(value).doubleValue();
	}

	public int getValueAsInt() {
		return toBigDecimal(value).intValue();
	}

	public BigDecimal getValueAsBigDecimal() {
		return toBigDecimal(value);
	}

	/** The value as a number; nothing typed (or only a sign or point) is zero. */
	private static BigDecimal toBigDecimal(String text) {
		String digits = text.replaceAll("[^0-9.\\-]", "");
		if (digits.replace("-", "").replace(".", "").length() == 0) {
			return BigDecimal.ZERO;
		}
		return new BigDecimal(digits.endsWith(".") ? digits + "0" : digits);
	}
}
