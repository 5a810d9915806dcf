package zennerex.guikit;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;

import zennerex.guikit.dialogs.Dialogs;

/**
 * Emits a signal for a screen left idle: once nobody has touched the terminal for the timeout,
 * a warning counts down its own seconds and then the signal is emitted, unless the user chooses
 * to stay. Touching the terminal starts the wait again; the timer stops when the screen is hidden.
 */
public class SignalEmittingTimer implements ActionListener, AWTEventListener {

	private final int countDownInSec;
	private final AbstractScreen screen;
	private final Signal<?, ?, ?, ?, ?> toEmit;
	private final String message;
	private final String positiveAction;
	private final Timer timer;
	private boolean stopped = false;

	/**
	 * @param timeoutInSec idle seconds until the warning is shown
	 * @param countDownInSec the seconds the warning counts down before the signal is emitted
	 * @param screen the screen the timer belongs to: it stops when the screen is hidden
	 * @param toEmit the signal to emit
	 * @param message the warning's text
	 * @param positiveAction the text of the warning's button that emits at once
	 */
	public SignalEmittingTimer(int timeoutInSec, int countDownInSec, AbstractScreen screen, Signal<?, ?, ?, ?, ?> toEmit, String message,
			String positiveAction) {
		this.countDownInSec = countDownInSec;
		this.screen = screen;
		this.toEmit = toEmit;
		this.message = message;
		this.positiveAction = positiveAction;
		timer = new Timer(timeoutInSec * 1000, this);
		timer.setRepeats(false);
		screen.hidden.connect(this, "stop");
		Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
		timer.start();
	}

	/** Any touch or key while waiting starts the wait again. */
	public void eventDispatched(AWTEvent event) {
		if (timer.isRunning() && (event.getID() == MouseEvent.MOUSE_PRESSED || event.getID() == KeyEvent.KEY_PRESSED)) {
			timer.restart();
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (!screen.isDisplaying()) {
			stop();
			return;
		}
		doAction(countDownInSec, toEmit, message, positiveAction);
	}

	/**
	 * Warns with a count down; when it runs out or the positive action is chosen the signal is
	 * emitted, otherwise the wait starts again. While a window is open over the screen (a job
	 * under way, such as a payment's reversal) the wait starts again instead.
	 */
	protected void doAction(int countDownInSec, Signal toEmit, String message, String positiveAction) {
		if (ScreenResource.isDialogShowing()) {
			timer.restart();
			return;
		}
		boolean emit = Dialogs.displayChoiceDialogWithTimer(message, positiveAction, positiveAction,
				Internationalization.getLiteralFor("STAY"), countDownInSec * 1000, true);
		if (stopped) {
			return;
		}
		if (emit && screen.isDisplaying()) {
			stop();
			toEmit.emit();
		} else {
			timer.restart();
		}
	}

	/** Stops the timer for good. */
	public void stop() {
		stopped = true;
		timer.stop();
		Toolkit.getDefaultToolkit().removeAWTEventListener(this);
		screen.hidden.disconnect(this);
	}
}
