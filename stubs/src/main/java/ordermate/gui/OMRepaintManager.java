// Stand-in for ordermate.gui.OMRepaintManager: the repaint manager installed for the program; it logs any component changed off the event dispatch thread instead of letting it pass silently.
package ordermate.gui;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import ordermate.OrderMate;

public class OMRepaintManager extends RepaintManager {

	@Override
	public synchronized void addInvalidComponent(JComponent component) {
		checkThread(component);
		super.addInvalidComponent(component);
	}

	@Override
	public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
		checkThread(component);
		super.addDirtyRegion(component, x, y, w, h);
	}

	private void checkThread(JComponent component) {
		if (!SwingUtilities.isEventDispatchThread() && component.isShowing()) {
			OrderMate.LOG.debug("Component changed off the event dispatch thread: " + component.getClass().getName(), new Throwable());
		}
	}
}
