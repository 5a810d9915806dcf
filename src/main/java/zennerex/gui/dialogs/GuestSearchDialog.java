package zennerex.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import zennerex.guikit.dialogs.PopupWindow;

/**
 * Placeholder dialog for the Guest Search feature.
 */
public class GuestSearchDialog extends PopupWindow implements ActionListener
{
	/**
	 * Ignores every event; this class registers with no component.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
	}
}
