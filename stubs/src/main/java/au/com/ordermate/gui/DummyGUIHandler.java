// Stand-in for au.com.ordermate.gui.DummyGUIHandler: a GuiHandler with no screen; it logs each dialog and answers with the default.
package au.com.ordermate.gui;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import au.com.ordermate.guicore.task.AbstractTask;
import ordermate.OrderMate;
import ordermate.gui.dialogs.ForcedChoiceOptionDialog;

public class DummyGUIHandler implements GuiHandler {

	public void displayOkDialog(String title, String message) {
		OrderMate.LOG.info(title + ": " + message);
	}

	public void displayOkDialog(JComponent comp, String title) {
		OrderMate.LOG.info(title);
	}

	/** Nobody can confirm, so the answer is the negative option. */
	public boolean displayForcedChoiceDialog(String title, String message, String positiveOption, String negativeOption) {
		OrderMate.LOG.info(title + ": " + message + " -> " + negativeOption);
		return false;
	}

	public void displayBlockingDialog(JPanel mainComponent) {
	}

	public void refreshBlockingDialog(JPanel mainComponent) {
	}

	public void closeBlockingDialog(JPanel mainComponent) {
	}

	public String getStringInput(String message, String initialString) {
		return initialString;
	}

	public boolean isDarkLaf() {
		return false;
	}

	public Object displayChoiceDialog(String title, String message, List<?> options, Object defaultOption) {
		OrderMate.LOG.info(title + ": " + message + " -> " + defaultOption);
		return defaultOption;
	}

	public void displayErrorDialog(String title, String message, String errorDetails) {
		OrderMate.LOG.error(title + ": " + message + (errorDetails == null ? "" : " (" + errorDetails + ")"));
	}

	/** There is no screen to show a dialog on. */
	public ForcedChoiceOptionDialog createForcedChoiceDialog(String message, String title, String posText, String negText,
			List<String> options, boolean requiresConfirmation) {
		return null;
	}

	/** The task runs on this thread, with no progress shown; a failure is logged. */
	public void doProgressTask(AbstractTask task) {
		try {
			task.runLocal();
		} catch (Exception ex) {
			OrderMate.LOG.error("Task failed: " + task.getName(), ex);
		}
	}
}
