package zennerex.guikit.dialogs;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import ordermate.gui.dialogs.ForcedChoiceOptionDialog;
import ordermate.internationalization.Internationalization;

/**
 * Makes the user pick one of the options, or give the negative answer; with confirmation
 * required, the pick is asked to be confirmed before it counts.
 */
public class ZenneRexForcedChoiceOptionDialog extends ForcedChoiceOptionDialog {

	public ZenneRexForcedChoiceOptionDialog(String message, String title, String positiveText, String negativeText,
			List<String> options, boolean requiresConfirmation) {
		super(message, title, positiveText, negativeText, options, requiresConfirmation);
	}

	/** Shows the dialog until an answer counts: the option picked, or null for the negative answer. */
	public String getChoice() {
		List<JButton> buttons = new ArrayList<JButton>();
		for (String option : options) {
			JButton button = new JButton(option);
			button.setName(option);
			buttons.add(button);
		}
		OnePressPopupWindow window = new OnePressPopupWindow(title + ": " + message, buttons, 1, Math.max(1, buttons.size()), true);
		window.getParentWindow().setCancelButtonText(negativeText);
		while (true) {
			JButton picked = window.start();
			if (picked == null) {
				return null;
			}
			if (!requiresConfirmation || Dialogs.displayForcedChoiceDialog(title,
					Internationalization.getLiteralFor("CONFIRM") + " " + picked.getText() + "?", positiveText, negativeText)) {
				return picked.getText();
			}
		}
	}
}
