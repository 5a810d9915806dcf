// Stand-in for ordermate.gui.ButtonStyler: gives a button a screen's own look.
package ordermate.gui;

import javax.swing.AbstractButton;

public interface ButtonStyler {

	void styleButton(AbstractButton button);
}
