// Stand-in for ordermate.gui.CaptureKeyboard: takes every key (pressed, typed, released; Enter included) from the whole program (card readers and scanners type) and hands it to the input adapter, or to the on-screen keyboard being shown.
package ordermate.gui;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import ordermate.gui.keyboard.Keyboard;

public class CaptureKeyboard implements KeyEventDispatcher {

	private static CaptureKeyboard instance;

	private boolean processing;
	private Keyboard keyboard;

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
		if (!processing || InputAdapterFactory.getAdapter() == null) {
			return false;
		}
		if (e.getID() != KeyEvent.KEY_TYPED) {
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
}
