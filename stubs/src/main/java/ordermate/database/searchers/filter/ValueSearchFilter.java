// Stand-in for the value filters handed out by the ordermate.database searchers: a property equal to one value, or to one of a list.
package ordermate.database.searchers.filter;

import java.util.List;

import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.persistence.PropertiedObject.Property;
import au.com.ordermate.search.SearchFilterI;

public class ValueSearchFilter<V> implements SearchFilterI {
	private final Property<?> property;
	private V value;

	public ValueSearchFilter(Property<?> property) {
		this.property = property;
	}

	public V getSearchValue() {
		return value;
	}

	/** The value to match; a list matches any of its values; null for no criterion. */
	public void setSearchValue(V value) {
		this.value = value;
	}

	public boolean hasSearchValue() {
		return value != null;
	}

	public void clearSearch() {
		value = null;
	}

	public void addToQuery(ObjectQuery query) {
		if (value instanceof List) {
			query.whereIn(property.getQualifiedColumn(), (List<?>) value);
		} else if (value instanceof String) {
			query.startsWith(property, (String) value);
		} else {
			query.equals(property, value);
		}
	}
}
