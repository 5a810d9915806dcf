// Stand-in for au.com.ordermate.search.filter.BooleanSearchFilter: matches objects whose boolean property equals the chosen value.
package au.com.ordermate.search.filter;

import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.persistence.PropertiedObject.Property;
import au.com.ordermate.search.SearchFilterI;

public class BooleanSearchFilter implements SearchFilterI {

	private final Property<?> property;

	/** The value to match, or null for no criterion. */
	private Boolean value;

	public BooleanSearchFilter(Property<?> property) {
		this.property = property;
	}

	public void setSearchValue(Boolean value) {
		this.value = value;
	}

	public boolean hasSearchValue() {
		return value != null;
	}

	public void clearSearch() {
		value = null;
	}

	public void addToQuery(ObjectQuery query) {
		query.equals(property, value);
	}
}
