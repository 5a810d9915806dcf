package zennerex.guikit;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;

/**
 * A screen whose display waits: it returns only after stopDisplay, and the screen that was
 * showing before is then shown again.
 */
public abstract class ModalScreen extends AbstractScreen {

	private SecondaryLoop loop;

	public void display() {
		if (loop != null) {
			super.display();
			return;
		}
		AbstractScreen previous = ScreenResource.getScreen();
		super.display();
		loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		loop.enter();
		if (previous != null && previous != this) {
			previous.display();
		}
	}

	public void stopDisplay() {
		if (loop != null) {
			SecondaryLoop running = loop;
			loop = null;
			running.exit();
		}
	}
}
