package zennerex.guikit.dialogs;

import ordermate.gui.keyboard.KeyboardForSamsung;

/**
 * The keyboard dialog with the keyboard laid out for the Samsung terminals; it starts without a
 * label.
 */
public class KeyboardDialogForSamsung extends KeyboardDialog {

	public KeyboardDialogForSamsung() {
		super("", new KeyboardForSamsung());
	}
}
