/*
 * Provides the drawer's renderer. Each button keeps its object as a client property, which
 * setupComponent rewrites every time it fills the button, so a press reports the object last set
 * on it.
 */
package zennerex.guikit.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;

import ordermate.gui.scroll.Renderer;

/**
 * A drawer whose buttons each pick their object at a press: selected is emitted with it, then
 * changed.
 */
@SuppressWarnings("rawtypes")
public class DefaultSelectableDrawerPanel extends AbstractSelectableDrawerPanel {

	private static final String OBJECT_KEY = "drawerObject";

	public DefaultSelectableDrawerPanel(List objects, Class<?> type) {
		super(objects, type);
	}

	protected Renderer constructRenderer() {
		return new Renderer<JButton, Object>() {
			public JButton createComponent() {
				final JButton button = new JButton();
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Reads the object when the button is pressed rather than fixing it when
						// the button is made, because setupComponent may have given the button
						// another object since.
						Object object = button.getClientProperty(OBJECT_KEY);
						selected.emit(object);
						changed.emit();
					}
				});
				return button;
			}

			public void setupComponent(JButton button, Object object, int index) {
				button.putClientProperty(OBJECT_KEY, object);
				button.setText(getLabel(object));
				// Uses the label as the button's name, and UIActionLogger logs that name for each
				// press.
				button.setName(button.getText());
			}
		};
	}
}
