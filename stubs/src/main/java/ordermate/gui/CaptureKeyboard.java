// Stand-in for ordermate.gui.CaptureKeyboard: takes the keys that card readers and scanners type (printable characters and Enter: pressed, typed, released) from the whole program and hands them to the input adapter, or to the on-screen keyboard being shown; other keys reach the screen.
package ordermate.gui;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import ordermate.gui.keyboard.Keyboard;

public class CaptureKeyboard implements KeyEventDispatcher {

	private static CaptureKeyboard instance;

	private boolean processing;
	private Keyboard keyboard;
	/** Keys whose press reached the screen: their release reaches it too, with or without Alt still down. */
	private final Set<Integer> passedPresses = new HashSet<Integer>();

	public static CaptureKeyboard getInstance() {
		if (instance == null) {
			instance = new CaptureKeyboard();
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(instance);
		}
		return instance;
	}

	/** While on, keys are taken from the focused component. */
	public void processEvents(boolean process) {
		processing = process;
	}

	/** The on-screen keyboard that typing goes to while it is shown; null for none. */
	public void setKeyboard(Keyboard shown) {
		keyboard = shown;
	}

	public Keyboard getKeyboard() {
		return keyboard;
	}

	public boolean dispatchKeyEvent(KeyEvent e) {
		if (e.getID() == KeyEvent.KEY_RELEASED && passedPresses.remove(Integer.valueOf(e.getKeyCode()))) {
			return false;
		}
		if (!processing || InputAdapterFactory.getAdapter() == null || !isReaderKey(e)) {
			if (e.getID() == KeyEvent.KEY_PRESSED) {
				passedPresses.add(Integer.valueOf(e.getKeyCode()));
			}
			return false;
		}
		if (e.getID() != KeyEvent.KEY_TYPED) {
			passedPresses.remove(Integer.valueOf(e.getKeyCode()));
			return true;
		}
		if (keyboard != null && keyboard.isShowing()) {
			keyboard.typeKey(e.getKeyChar());
		}
		else {
			InputAdapterFactory.getAdapter().gotKey(e.getKeyChar());
		}
		return true;
	}

	/** A key a card reader or scanner types: a printable character or Enter, without Alt, Ctrl or Meta (Backspace too while the on-screen keyboard is shown). Other keys reach the screen. */
	private boolean isReaderKey(KeyEvent e) {
		char c = e.getKeyChar();
		if ((e.getModifiersEx() & (KeyEvent.ALT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK | KeyEvent.META_DOWN_MASK)) != 0) {
			return false;
		}
		if (c == '\b') {
			return keyboard != null && keyboard.isShowing();
		}
		return c == '\n' || c == '\r' || (c >= ' ' && c != KeyEvent.CHAR_UNDEFINED && c != '\u007f');
	}
}
