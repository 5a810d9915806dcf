// Stand-in for ordermate.gui.scroll.AbstractScrollPaneModel: a paged model over a list of ready-made components, and the button factories.
package ordermate.gui.scroll;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;

import au.com.ordermate.persistence.Displayable;
import ordermate.gui.button.CustomButton;
import ordermate.gui.themes.OrderMateTheme;

public abstract class AbstractScrollPaneModel extends CustomScrollPaneModel {

	private final List<Component> components = new ArrayList<Component>();

	protected AbstractScrollPaneModel(int columns, int rowsPerPage) {
		super(columns, rowsPerPage);
	}

	/** One touch button per string, named and labelled with it. */
	public static List<JButton> constructButtons(String[] labels) {
		List<JButton> buttons = new ArrayList<JButton>();
		for (String label : labels) {
			JButton button = new JButton(label);
			button.setName(label);
			OrderMateTheme.setupTouchScreenButton(button);
			buttons.add(button);
		}
		return buttons;
	}

	/** As {@link #constructButtons(String[])}, each button of the given size. */
	public static List<JButton> constructButtons(String[] labels, int width, int height) {
		List<JButton> buttons = constructButtons(labels);
		for (JButton button : buttons) {
			button.setPreferredSize(new Dimension(width, height));
		}
		return buttons;
	}

	/** One CustomButton per displayable, carrying it as data. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List constructButtons(Collection<? extends Displayable> items) {
		List<CustomButton> buttons = new ArrayList<CustomButton>();
		for (Displayable item : items) {
			CustomButton button = new CustomButton(item);
			OrderMateTheme.setupTouchScreenButton(button);
			buttons.add(button);
		}
		return buttons;
	}

	public int getSize() {
		return components.size();
	}

	protected int indexOf(Component component) {
		return components.indexOf(component);
	}

	public Component getComponent(int index) {
		return components.get(index);
	}

	public List<Component> getComponents() {
		return components;
	}

	public void addComponent(Component component) {
		components.add(component);
		fireModelChanged();
	}

	public void addComponent(Component component, int index) {
		components.add(index, component);
		fireModelChanged();
	}

	public void removeComponent(Component component) {
		components.remove(component);
		fireModelChanged();
	}

	public void removeComponent(int index) {
		components.remove(index);
		fireModelChanged();
	}

	@SuppressWarnings("rawtypes")
	public void setItems(List items) {
		components.clear();
		for (Object item : items) {
			components.add((Component) item);
		}
		fireModelChanged();
	}

	public void reset() {
		components.clear();
		fireModelChanged();
	}
}
