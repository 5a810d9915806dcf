package zennerex.guikit.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JToggleButton;

import ordermate.gui.scroll.Renderer;

/**
 * A drawer of toggle buttons: each press adds its object to the selection or takes it out, and
 * emits changed. getSelectedObjects gives them in the order they were picked when the drawer is
 * ordered, in the drawer's order otherwise.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class SelectableToggleDrawerPanel extends AbstractSelectableDrawerPanel {

	private static final String OBJECT_KEY = "drawerObject";

	private final boolean ordered;

	public SelectableToggleDrawerPanel(List objects, Class<?> type) {
		this(objects, type, false);
	}

	public SelectableToggleDrawerPanel(List objects, Class<?> type, boolean ordered) {
		super(objects, type);
		this.ordered = ordered;
	}

	protected Renderer constructRenderer() {
		return new Renderer<JToggleButton, Object>() {
			public JToggleButton createComponent() {
				final JToggleButton button = new JToggleButton();
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Object object = button.getClientProperty(OBJECT_KEY);
						if (button.isSelected()) {
							selectedObjectList.add(object);
						} else {
							selectedObjectList.remove(object);
						}
						changed.emit();
					}
				});
				return button;
			}

			public void setupComponent(JToggleButton button, Object object, int index) {
				button.putClientProperty(OBJECT_KEY, object);
				button.setText(getLabel(object));
				button.setName(button.getText());
				button.setSelected(selectedObjectList.contains(object));
			}
		};
	}

	public List getSelectedObjects() {
		List selection = super.getSelectedObjects();
		if (!ordered) {
			final List all = getObjectList();
			Collections.sort(selection, new Comparator() {
				public int compare(Object a, Object b) {
					return all.indexOf(a) - all.indexOf(b);
				}
			});
		}
		return selection;
	}
}
