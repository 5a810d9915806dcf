// Stand-in for ordermate.gui.scroll.renderer.DisplayableToggleRenderer: renders displayables as toggle buttons and keeps the set selected across pages.
package ordermate.gui.scroll.renderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.persistence.Displayable;
import ordermate.gui.button.CustomToggleButton;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class DisplayableToggleRenderer implements Renderer, ActionListener {

	public final Signal<Displayable, ?, ?, ?, ?> selected = Signals.createSignal(Displayable.class, "selected");
	public final Signal<Displayable, ?, ?, ?, ?> deselected = Signals.createSignal(Displayable.class, "deselected");

	private final List<Displayable> selectedObjects = new ArrayList<Displayable>();

	public Component createComponent() {
		CustomToggleButton button = new CustomToggleButton();
		OrderMateTheme.setupTouchScreenButton(button);
		button.addActionListener(this);
		return button;
	}

	public void setupComponent(Component component, Object object, int index) {
		CustomToggleButton button = (CustomToggleButton) component;
		button.setData((Displayable) object);
		button.setSelected(selectedObjects.contains(object));
	}

	public void actionPerformed(ActionEvent e) {
		CustomToggleButton button = (CustomToggleButton) e.getSource();
		Displayable data = button.getData();
		if (button.isSelected()) {
			selectedObjects.add(data);
			selected.emit(data);
		}
		else {
			selectedObjects.remove(data);
			deselected.emit(data);
		}
	}

	/** The objects toggled on, in the order they were chosen. */
	public List getSelectedObjects() {
		return new ArrayList<Displayable>(selectedObjects);
	}

	public void clearSelection() {
		selectedObjects.clear();
	}
}
