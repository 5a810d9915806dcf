// Stand-in for the option-list filters handed out by the ordermate.database searchers: a property equal to one of the chosen values, or else of the allowed options.
package ordermate.database.searchers.filter;

import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.persistence.PropertiedObject.Property;
import au.com.ordermate.search.SearchFilterI;

public class ListSearchFilter implements SearchFilterI {
	private final Property<?> property;
	private final List<Object> options = new ArrayList<Object>();
	private final List<Object> values = new ArrayList<Object>();

	public ListSearchFilter(Property<?> property) {
		this.property = property;
	}

	/** The values allowed when none is chosen. */
	public void setSearchOptions(List<?> newOptions) {
		options.clear();
		if (newOptions != null) {
			options.addAll(newOptions);
		}
	}

	/** Chooses one value (null chooses none). */
	public void setSearchValue(Object value) {
		values.clear();
		if (value != null) {
			values.add(value);
		}
	}

	/** Chooses these values (null or empty chooses none). */
	public void setSearchValues(List<?> newValues) {
		values.clear();
		if (newValues != null) {
			values.addAll(newValues);
		}
	}

	public boolean hasSearchValue() {
		return !values.isEmpty() || !options.isEmpty();
	}

	public void clearSearch() {
		values.clear();
	}

	public void addToQuery(ObjectQuery query) {
		query.whereIn(property.getQualifiedColumn(), values.isEmpty() ? options : values);
	}
}
