// Stand-in for au.com.ordermate.search.searchfield.java.SearchGuiField: a named search field, its component and the filter it fills.
package au.com.ordermate.search.searchfield.java;

import java.awt.Component;

import au.com.ordermate.search.SearchFilterI;

public abstract class SearchGuiField {

	private final String name;

	private final SearchFilterI searchProperty;

	public SearchGuiField(String name, SearchFilterI searchProperty) {
		this.name = name;
		this.searchProperty = searchProperty;
	}

	public String getName() {
		return name;
	}

	public SearchFilterI getSearchProperty() {
		return searchProperty;
	}

	public abstract Component getGuiComponent();

	/** Clears the field and its filter. */
	public abstract void reset();
}
