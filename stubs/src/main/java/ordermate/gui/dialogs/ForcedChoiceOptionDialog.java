// Stand-in for ordermate.gui.dialogs.ForcedChoiceOptionDialog: a dialog that makes the user answer yes or no (optionally with one of several options, optionally confirmed); the program's screen kit shows it.
package ordermate.gui.dialogs;

import java.util.List;

public abstract class ForcedChoiceOptionDialog {

	protected final String message;
	protected final String title;
	protected final String positiveText;
	protected final String negativeText;
	protected final List<String> options;
	protected final boolean requiresConfirmation;

	protected ForcedChoiceOptionDialog(String message, String title, String positiveText, String negativeText, List<String> options,
			boolean requiresConfirmation) {
		this.message = message;
		this.title = title;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
		this.options = options;
		this.requiresConfirmation = requiresConfirmation;
	}
}
