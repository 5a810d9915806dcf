// Stand-in for au.com.ordermate.search.control.SearchControl: a search panel with its fields, the searcher they fill and the results.
package au.com.ordermate.search.control;

import java.util.List;

import javax.swing.JPanel;

import au.com.ordermate.oquery.search.PropertySearcher;

public interface SearchControl<T> {

	JPanel getSearchPanel();

	PropertySearcher<T> getSearcher();

	/** Puts the fields' criteria into the searcher. */
	void refresh();

	/** Clears every field and criterion. */
	void resetSearch();

	List<T> getObjectList();
}
