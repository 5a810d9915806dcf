package zennerex.guikit.dialogs;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JToggleButton;

import au.com.ordermate.persistence.Displayable;

import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DefaultScrollPaneModel;

/**
 * A window of toggle buttons, one per item, a page at a time: start shows it with some items
 * pressed in and answers the items pressed in when it closes with OK.
 */
public class MultiSelectPopupWindow {

	private final List<? extends Displayable> items;
	private final List<JToggleButton> buttons = new ArrayList<JToggleButton>();
	private final PopupWindow window = new PopupWindow();
	private final boolean fillTheFrame;
	private final boolean requireSelection;

	/**
	 * @param fillTheFrame whether the window takes all the room the frame allows
	 * @param requireSelection whether OK needs at least one item pressed in
	 */
	public MultiSelectPopupWindow(String title, List<? extends Displayable> items, int columns, int rows, boolean fillTheFrame,
			boolean requireSelection) {
		this.items = items;
		this.fillTheFrame = fillTheFrame;
		this.requireSelection = requireSelection;
		DefaultScrollPaneModel model = new DefaultScrollPaneModel(columns, rows);
		for (Displayable item : items) {
			JToggleButton button = new JToggleButton(item.getLabel());
			button.setName(item.getLabel());
			buttons.add(button);
			model.addComponent(button);
		}
		window.setComponent(new CustomScrollPane(model));
		window.setText(title);
	}

	/** Shows the window with the selected items pressed in; the items pressed in, or null when cancelled. */
	public List<Displayable> start(List<Displayable> selected) {
		for (int i = 0; i < items.size(); i++) {
			buttons.get(i).setSelected(selected != null && selected.contains(items.get(i)));
		}
		while (true) {
			boolean ok = fillTheFrame ? window.startFillTheFrame() : window.start();
			if (!ok) {
				return null;
			}
			List<Displayable> chosen = new ArrayList<Displayable>();
			for (int i = 0; i < items.size(); i++) {
				if (buttons.get(i).isSelected()) {
					chosen.add(items.get(i));
				}
			}
			if (!requireSelection || !chosen.isEmpty()) {
				return chosen;
			}
		}
	}
}
