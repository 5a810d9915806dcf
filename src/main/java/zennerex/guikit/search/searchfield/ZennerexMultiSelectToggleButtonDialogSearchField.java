/*
 * Shows a button whose text lists the labels of the chosen options, or the ANY literal when none
 * are chosen. Pressing it opens a toggle window with the current choice pressed in. OK replaces
 * the choice, updates the text and re-runs the search, while cancel changes nothing.
 * getSearchProperty copies the choice into a list filter.
 */
package zennerex.guikit.search.searchfield;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.search.SearchFilterI;
import au.com.ordermate.search.control.RefreshAction;
import au.com.ordermate.search.searchfield.java.SearchGuiField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import ordermate.internationalization.Internationalization;

import zennerex.guikit.dialogs.MultiSelectPopupWindow;

/**
 * A search field of options: a button listing the options chosen, which opens a window of toggle
 * buttons to choose them in; every change re-runs the search.
 */
public class ZennerexMultiSelectToggleButtonDialogSearchField extends SearchGuiField {

	private final JButton button = new JButton();
	private final MultiSelectPopupWindow window;
	/**
	 * Replaced whole by each OK answer and by reset, never changed in place.
	 */
	private List<Displayable> selected = new ArrayList<Displayable>();

	public ZennerexMultiSelectToggleButtonDialogSearchField(String label, SearchFilterI filter, List<? extends Displayable> options,
			final RefreshAction refresh) {
		super(label, filter);
		// Two columns by five rows, no filling of the frame, and no selection required, so OK with
		// nothing pressed gives an empty list.
		window = new MultiSelectPopupWindow(label, options, 2, 5, false, false);
		button.setName(label);
		showSelection();
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Null means cancelled: the choice, the button text and the search stay as they
				// were.
				List<Displayable> chosen = window.start(selected);
				if (chosen != null) {
					selected = chosen;
					showSelection();
					refresh.doRefresh();
				}
			}
		});
	}

	private void showSelection() {
		if (selected.isEmpty()) {
			button.setText(Internationalization.getLiteralFor("ANY"));
			return;
		}
		StringBuilder text = new StringBuilder();
		for (Displayable option : selected) {
			// Joins labels with a comma, so options A and B read "A, B".
			if (text.length() > 0) {
				text.append(", ");
			}
			text.append(option.getLabel());
		}
		button.setText(text.toString());
	}

	public Component getGuiComponent() {
		return button;
	}

	/** The filter, holding the options chosen when it is a list of options. */
	public SearchFilterI getSearchProperty() {
		SearchFilterI filter = super.getSearchProperty();
		if (filter instanceof ordermate.database.searchers.filter.ListSearchFilter) {
			((ordermate.database.searchers.filter.ListSearchFilter) filter).setSearchValues(selected);
		}
		return filter;
	}

	public void reset() {
		selected = new ArrayList<Displayable>();
		showSelection();
		// getSearchProperty first copies the now empty choice into a list filter, then the filter
		// is cleared.
		getSearchProperty().clearSearch();
	}
}
