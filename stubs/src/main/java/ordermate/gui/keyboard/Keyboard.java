// Stand-in for ordermate.gui.keyboard.Keyboard: an on-screen QWERTY keyboard holding the text typed; it also takes the physical keyboard's typing while shown.
package ordermate.gui.keyboard;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import ordermate.gui.CaptureKeyboard;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class Keyboard extends JPanel implements ActionListener, AncestorListener {

	private static final String[] ROWS = { "1234567890", "qwertyuiop", "asdfghjkl'", "zxcvbnm,.-@" };
	private static final String BACK = "\u2190";
	private static final String SPACE = "Space";
	private static final String CLEAR = "Clear";

	/** Emits the whole text after every key. */
	public final Signal<String, ?, ?, ?, ?> updated = Signals.createSignal(String.class, "value");

	private final List<AbstractButton> letterKeys = new ArrayList<AbstractButton>();
	private final List<AbstractButton> allKeys = new ArrayList<AbstractButton>();
	private final JToggleButton capsKey = new JToggleButton("Caps");
	private final JToggleButton shiftKey = new JToggleButton("Shift");
	private final boolean autoShift;
	private String value = "";

	/** A keyboard that starts each word with a capital. */
	public Keyboard() {
		this(true);
	}

	public Keyboard(boolean autoShift) {
		this(autoShift, false, autoShift);
	}

	/** autoShift capitalises the first letter of each word; caps and shift are the starting state of those keys. */
	public Keyboard(boolean autoShift, boolean caps, boolean shift) {
		super(new GridLayout(ROWS.length + 1, 1, 2, 2));
		this.autoShift = autoShift;
		for (String row : ROWS) {
			JPanel rowPanel = new JPanel(new GridLayout(1, 0, 2, 2));
			for (char c : row.toCharArray()) {
				AbstractButton key = createKey(String.valueOf(c));
				if (Character.isLetter(c)) {
					letterKeys.add(key);
				}
				rowPanel.add(key);
			}
			if (row == ROWS[0]) {
				rowPanel.add(createKey(BACK));
			}
			add(rowPanel);
		}
		JPanel bottom = new JPanel(new BorderLayout(2, 2));
		JPanel modifiers = new JPanel(new GridLayout(1, 2, 2, 2));
		modifiers.add(capsKey);
		modifiers.add(shiftKey);
		OrderMateTheme.setupTouchScreenButton(capsKey);
		OrderMateTheme.setupTouchScreenButton(shiftKey);
		capsKey.addActionListener(this);
		shiftKey.addActionListener(this);
		allKeys.add(capsKey);
		allKeys.add(shiftKey);
		bottom.add(modifiers, BorderLayout.WEST);
		bottom.add(createKey(SPACE), BorderLayout.CENTER);
		bottom.add(createKey(CLEAR), BorderLayout.EAST);
		add(bottom);
		capsKey.setSelected(caps);
		shiftKey.setSelected(shift);
		showCase();
		addAncestorListener(this);
	}

	/** Makes one key that types its caption. */
	protected AbstractButton createKey(String caption) {
		JButton key = new JButton(caption);
		key.setName("key_" + caption);
		key.setActionCommand(caption);
		OrderMateTheme.setupTouchScreenButton(key);
		key.addActionListener(this);
		allKeys.add(key);
		return key;
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (e.getSource() == capsKey || e.getSource() == shiftKey) {
			showCase();
		}
		else if (command.equals(BACK)) {
			typeKey('\b');
		}
		else if (command.equals(SPACE)) {
			typeKey(' ');
		}
		else if (command.equals(CLEAR)) {
			value = "";
			shiftKey.setSelected(autoShift);
			showCase();
			updated.emit(value);
		}
		else {
			char c = command.charAt(0);
			typeKey(capsKey.isSelected() || shiftKey.isSelected() ? Character.toUpperCase(c) : c);
		}
	}

	/** Types one character: backspace deletes the last one, Enter is ignored. */
	public void typeKey(char c) {
		if (c == '\n' || c == '\r') {
			return;
		}
		if (c == '\b') {
			value = value.length() > 0 ? value.substring(0, value.length() - 1) : "";
		}
		else {
			value = value + c;
			shiftKey.setSelected(autoShift && c == ' ');
		}
		showCase();
		updated.emit(value);
	}

	private void showCase() {
		boolean upper = capsKey.isSelected() || shiftKey.isSelected();
		for (AbstractButton key : letterKeys) {
			String caption = key.getActionCommand();
			key.setText(upper ? caption.toUpperCase() : caption);
		}
	}

	public String getValue() {
		return value;
	}

	/** Sets the text without emitting updated. */
	public void setValue(String newValue) {
		value = newValue == null ? "" : newValue;
		shiftKey.setSelected(autoShift && (value.length() == 0 || value.endsWith(" ")));
		showCase();
	}

	/** Empties the text without emitting updated. */
	public void clear() {
		setValue("");
	}

	public void setCaps(boolean caps) {
		capsKey.setSelected(caps);
		showCase();
	}

	/** Shift applies to the next letter only. */
	public void setShift(boolean shift) {
		shiftKey.setSelected(shift);
		showCase();
	}

	/** Leaves only the digits (and back, space, clear) usable. */
	public void enableNumbersOnly(boolean numbersOnly) {
		for (AbstractButton key : allKeys) {
			String caption = key.getActionCommand();
			boolean symbol = caption.length() == 1 && !Character.isDigit(caption.charAt(0)) && !caption.equals(BACK);
			key.setEnabled(!numbersOnly || !(symbol || key == capsKey || key == shiftKey));
		}
	}

	public void enableKeys(boolean enable) {
		for (AbstractButton key : allKeys) {
			key.setEnabled(enable);
		}
	}

	/** Shown: the physical keyboard's typing comes here. */
	public void ancestorAdded(AncestorEvent event) {
		CaptureKeyboard.getInstance().setKeyboard(this);
	}

	public void ancestorRemoved(AncestorEvent event) {
		if (CaptureKeyboard.getInstance().getKeyboard() == this) {
			CaptureKeyboard.getInstance().setKeyboard(null);
		}
	}

	public void ancestorMoved(AncestorEvent event) {
	}
}
