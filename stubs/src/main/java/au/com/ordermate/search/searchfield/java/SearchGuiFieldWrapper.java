// Stand-in for au.com.ordermate.search.searchfield.java.SearchGuiFieldWrapper: makes any component a search field; a button re-runs the search when pressed.
package au.com.ordermate.search.searchfield.java;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import au.com.ordermate.search.SearchFilterI;
import au.com.ordermate.search.control.RefreshAction;

/**
 * Wraps any component as a search field; a button re-runs the search, and reset clears only the
 * filter.
 */
public class SearchGuiFieldWrapper extends SearchGuiField {

	private final JComponent component;

	public SearchGuiFieldWrapper(String name, RefreshAction refresh, JComponent component, SearchFilterI filter) {
		super(name, filter);
		this.component = component;
		if (component instanceof AbstractButton) {
			((AbstractButton) component).addActionListener(refresh);
		}
	}

	public Component getGuiComponent() {
		return component;
	}

	public void reset() {
		getSearchProperty().clearSearch();
	}
}
