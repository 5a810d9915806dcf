// Stand-in for au.com.ordermate.gui.GuiHandler: the dialogs that framework code asks of the program's screen.
package au.com.ordermate.gui;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import au.com.ordermate.guicore.task.AbstractTask;
import ordermate.gui.dialogs.ForcedChoiceOptionDialog;

public interface GuiHandler {

	void displayOkDialog(String title, String message);

	void displayOkDialog(JComponent comp, String title);

	boolean displayForcedChoiceDialog(String title, String message, String positiveOption, String negativeOption);

	void displayBlockingDialog(JPanel mainComponent);

	void refreshBlockingDialog(JPanel mainComponent);

	void closeBlockingDialog(JPanel mainComponent);

	String getStringInput(String message, String initialString);

	boolean isDarkLaf();

	/** Returns the chosen option, or defaultOption when nothing was chosen. */
	Object displayChoiceDialog(String title, String message, List<?> options, Object defaultOption);

	void displayErrorDialog(String title, String message, String errorDetails);

	ForcedChoiceOptionDialog createForcedChoiceDialog(String message, String title, String posText, String negText,
			List<String> options, boolean requiresConfirmation);

	void doProgressTask(AbstractTask task);
}
