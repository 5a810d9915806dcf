// Stand-in for au.com.ordermate.search.SearchFilterI: one criterion of a search, added to the searcher's query when it holds a value.
package au.com.ordermate.search;

import au.com.ordermate.oquery.ObjectQuery;

public interface SearchFilterI {

	boolean hasSearchValue();

	void clearSearch();

	/** Adds this criterion to the query; called only when hasSearchValue(). */
	void addToQuery(ObjectQuery query);
}
