// Stand-in for au.com.ordermate.oquery.search.PropertySearcher: a search over one entity class built as a query.
package au.com.ordermate.oquery.search;

import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.search.SearchFilterI;

/**
 * getBaseQuery() is the unfiltered select that subclasses may narrow; getObjectQuery() adds every
 * filter that holds a value. Subclasses holding their own filter values add them in
 * getObjectQuery() after calling super.
 */
public class PropertySearcher<T> {
	private final Class<T> searchClass;
	private final List<SearchFilterI> filters = new ArrayList<SearchFilterI>();

	public PropertySearcher(Class<T> searchClass) {
		this.searchClass = searchClass;
	}

	public Class<T> getSearchClass() {
		return searchClass;
	}

	/** Adds a filter once; adding it again changes nothing. */
	public void addSearchFilter(SearchFilterI filter) {
		if (!filters.contains(filter)) {
			filters.add(filter);
		}
	}

	public void clearSearchFilterValues() {
		for (SearchFilterI filter : filters) {
			filter.clearSearch();
		}
	}

	public ObjectQuery getBaseQuery() {
		return Query.select(searchClass);
	}

	public ObjectQuery getObjectQuery() {
		ObjectQuery query = getBaseQuery();
		for (SearchFilterI filter : filters) {
			if (filter.hasSearchValue()) {
				filter.addToQuery(query);
			}
		}
		return query;
	}

	public List<T> search() {
		return PersistenceManager.getObjectList(this);
	}
}
