// Stand-in for ordermate.gui.scroll.DataScrollPaneModel: a paged grid with one button (or toggle) per displayable item, emitting the item pressed.
package ordermate.gui.scroll;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;

import au.com.ordermate.guicore.ComponentDecorator;
import au.com.ordermate.guicore.NameDecorator;
import au.com.ordermate.persistence.Displayable;
import ordermate.gui.button.CustomButton;
import ordermate.gui.button.CustomButtonLabelGenerator;
import ordermate.gui.button.CustomToggleButton;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class DataScrollPaneModel extends CustomScrollPaneModel implements ActionListener {

	/** Emits the item of the button pressed. */
	public final Signal<Displayable, ?, ?, ?, ?> objectSelected = Signals.createSignal(Displayable.class, "selected");

	private List items = new ArrayList();
	private List buttons = new ArrayList();
	private boolean singleSelection = true;
	private CustomButtonLabelGenerator labelGenerator;

	public DataScrollPaneModel() {
		this(1, 5);
	}

	public DataScrollPaneModel(int columns, int rowsPerPage) {
		super(columns, rowsPerPage);
	}

	/** Buttons for the items, each wrapped in a NameDecorator keyed by its label; the listener hears every press. */
	public static List<NameDecorator> createButtons(Collection items, ActionListener listener, boolean toggle, CustomButtonLabelGenerator generator) {
		List<NameDecorator> list = new ArrayList<NameDecorator>();
		for (Object item : items) {
			AbstractButton button = toggle ? new CustomToggleButton((Displayable) item, generator) : new CustomButton((Displayable) item, generator);
			if (toggle) {
				OrderMateTheme.setupUntoggledButton(button);
			}
			else {
				OrderMateTheme.setupTouchScreenButton(button);
			}
			button.addActionListener(listener);
			list.add(new NameDecorator(button, ((Displayable) item).getLabel()));
		}
		return list;
	}

	/** Toggle buttons for the items, in the group if one is given, starting selected or not. */
	public static List<NameDecorator> createToggleButtons(Collection items, ButtonGroup group, ActionListener listener, boolean selected) {
		List<NameDecorator> list = createButtons(items, listener, true, null);
		for (NameDecorator decorator : list) {
			AbstractButton button = (AbstractButton) decorator.getDecorateComponent();
			button.setSelected(selected);
			if (group != null) {
				group.add(button);
			}
		}
		return list;
	}

	/** Toggles of which the group keeps one selected: the first starts selected. */
	public static List<NameDecorator> createToggleButtons(Collection items, ButtonGroup group, ActionListener listener) {
		List<NameDecorator> list = createToggleButtons(items, group, listener, false);
		if (!list.isEmpty()) {
			((AbstractButton) list.get(0).getDecorateComponent()).setSelected(true);
		}
		return list;
	}

	public void setCustomLabelGenerator(CustomButtonLabelGenerator generator) {
		labelGenerator = generator;
	}

	public void setItems(List newItems) {
		setItems(newItems, false, true, false);
	}

	public void setItems(List newItems, boolean toggle) {
		setItems(newItems, toggle, true, false);
	}

	public void setItems(List newItems, boolean toggle, boolean single) {
		setItems(newItems, toggle, single, false);
	}

	/**
	 * Shows one button per item: toggles if toggle is set, of which only one stays selected if single is set;
	 * selectFirst starts with the first selected.
	 */
	public void setItems(List newItems, boolean toggle, boolean single, boolean selectFirst) {
		items = new ArrayList(newItems);
		singleSelection = single;
		List<NameDecorator> list = createButtons(items, this, toggle, labelGenerator);
		if (toggle && single) {
			ButtonGroup group = new ButtonGroup();
			for (NameDecorator decorator : list) {
				group.add((AbstractButton) decorator.getDecorateComponent());
			}
		}
		if (selectFirst && !list.isEmpty()) {
			((AbstractButton) list.get(0).getDecorateComponent()).setSelected(true);
		}
		buttons = list;
		fireModelChanged();
	}

	/** The items shown, in order. */
	public List getItems() {
		return items;
	}

	/** Shows ready-made buttons (or decorated buttons) whose presses reach this model through addActionListener. */
	public void setButtons(List newButtons) {
		buttons = new ArrayList(newButtons);
		items = new ArrayList();
		for (Object button : buttons) {
			items.add(dataOf(button));
		}
		fireModelChanged();
	}

	public List getButtons() {
		return buttons;
	}

	/** The selected toggle buttons themselves (undecorated). */
	public List getSelectedButtons() {
		List selected = new ArrayList();
		for (Object button : buttons) {
			AbstractButton b = buttonOf(button);
			if (b.isSelected()) {
				selected.add(b);
			}
		}
		return selected;
	}

	/** The items of the selected toggle buttons. */
	public List<Displayable> getSelections() {
		List<Displayable> selected = new ArrayList<Displayable>();
		for (Object button : getSelectedButtons()) {
			selected.add(dataOf(button));
		}
		return selected;
	}

	public void selectAllButtons(boolean selected) {
		for (Object button : buttons) {
			buttonOf(button).setSelected(selected);
		}
	}

	/** Selects the button of the item (and, with single selection, only it); null clears the selection. */
	public void selectButton(Displayable item) {
		for (Object button : buttons) {
			AbstractButton b = buttonOf(button);
			boolean match = item != null && item.equals(dataOf(button));
			if (match || singleSelection) {
				b.setSelected(match);
			}
		}
	}

	/** Adds the item's button to the selection. */
	public void setSelected(Displayable item) {
		for (Object button : buttons) {
			if (item != null && item.equals(dataOf(button))) {
				buttonOf(button).setSelected(true);
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		objectSelected.emit(dataOf(e.getSource()));
	}

	public int getSize() {
		return buttons.size();
	}

	protected int indexOf(Component component) {
		return buttons.indexOf(component);
	}

	public Component getComponent(int index) {
		return (Component) buttons.get(index);
	}

	private static AbstractButton buttonOf(Object component) {
		if (component instanceof ComponentDecorator) {
			JComponent inner = ((ComponentDecorator) component).getDecorateComponent();
			return (AbstractButton) inner;
		}
		return (AbstractButton) component;
	}

	private static Displayable dataOf(Object component) {
		AbstractButton button = buttonOf(component);
		if (button instanceof CustomToggleButton) {
			return ((CustomToggleButton) button).getData();
		}
		return ((CustomButton) button).getData();
	}
}
