package zennerex.guikit.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.gui.keyboard.Keyboard;
import ordermate.gui.themes.OrderMateTheme;

/**
 * An on-screen keyboard with a line above it that shows the text typed, after a label.
 */
public class KeyboardDialog extends JPanel {

	protected final Keyboard keyboard;
	protected final JLabel valueLabel = new JLabel(" ");
	private final JLabel label = new JLabel();

	public KeyboardDialog(String labelText) {
		this(labelText, new Keyboard());
	}

	protected KeyboardDialog(String labelText, Keyboard keyboard) {
		super(new BorderLayout(4, 4));
		this.keyboard = keyboard;
		label.setText(labelText);
		label.setFont(OrderMateTheme.getLargeFont());
		valueLabel.setFont(OrderMateTheme.getLargeFont());
		valueLabel.setOpaque(true);
		valueLabel.setBackground(Color.WHITE);
		valueLabel.setBorder(BorderFactory.createLoweredBevelBorder());
		valueLabel.setName("keyboardValue");
		JPanel top = new JPanel(new BorderLayout(6, 0));
		top.add(label, BorderLayout.WEST);
		top.add(valueLabel, BorderLayout.CENTER);
		add(top, BorderLayout.NORTH);
		add(keyboard, BorderLayout.CENTER);
		connectSignals();
	}

	/** Shows each change of the keyboard's text; subclasses may check the text as it is typed. */
	protected void connectSignals() {
		keyboard.updated.connect(this, "setValue");
	}

	public void setLabel(String labelText) {
		label.setText(labelText);
	}

	/** Puts the text (none for null) on the line and in the keyboard, which goes on from it. */
	public void setValue(String value) {
		if (value == null) {
			value = "";
		}
		valueLabel.setText(value.length() == 0 ? " " : value);
		if (!value.equals(keyboard.getValue())) {
			keyboard.setValue(value);
		}
	}

	public String getValue() {
		return keyboard.getValue();
	}

	public void clear() {
		setValue("");
	}
}
