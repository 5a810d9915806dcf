// Stand-in for ordermate.gui.keyboard.KeyboardForSamsung: the on-screen keyboard for touch screens whose driver loses the release of a touch, so each key types when pressed.
package ordermate.gui.keyboard;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

public class KeyboardForSamsung extends Keyboard {

	@Override
	protected AbstractButton createKey(String caption) {
		final AbstractButton key = super.createKey(caption);
		key.removeActionListener(this);
		key.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (key.isEnabled()) {
					actionPerformed(new ActionEvent(key, ActionEvent.ACTION_PERFORMED, key.getActionCommand()));
				}
			}
		});
		return key;
	}
}
