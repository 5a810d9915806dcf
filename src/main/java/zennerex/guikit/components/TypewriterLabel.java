package zennerex.guikit.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A label that types its text out one character at a time.
 */
public class TypewriterLabel extends JLabel {

	private long characterInterval = 50;
	private String target = "";
	private int typed = 0;
	private final Timer timer;

	public TypewriterLabel() {
		timer = new Timer((int) characterInterval, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				typeNext();
			}
		});
	}

	/** Milliseconds between two characters. */
	public void setCharacterInterval(long interval) {
		characterInterval = interval;
		timer.setDelay((int) interval);
	}

	/** Clears the label and, after the delay in milliseconds, types the text out. */
	public void setText(String text, long delay) {
		timer.stop();
		target = text == null ? "" : text;
		typed = 0;
		super.setText("");
		timer.setInitialDelay((int) delay);
		timer.setDelay((int) characterInterval);
		timer.start();
	}

	private void typeNext() {
		typed++;
		super.setText(target.substring(0, Math.min(typed, target.length())));
		if (typed >= target.length()) {
			timer.stop();
		}
	}
}
