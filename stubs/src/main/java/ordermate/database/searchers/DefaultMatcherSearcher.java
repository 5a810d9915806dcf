// Stand-in for ordermate.database.searchers.DefaultMatcherSearcher: narrows a list in memory to the objects whose label has a word starting with the typed text, best matches first.
package ordermate.database.searchers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import au.com.ordermate.glazedlists.ChangeableMatcherEditor;
import au.com.ordermate.glazedlists.ContainsComparator;
import au.com.ordermate.glazedlists.DefaultTermPrefixMatcher;
import au.com.ordermate.glazedlists.SequentialComparator;
import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.Stringifier;
import ca.odell.glazedlists.matchers.Matcher;
import ca.odell.glazedlists.matchers.MatcherEditor;

/**
 * Subclasses may replace primaryEditor in setupFilters and change masterComparator in setupSorters
 * (both run once, from the constructor). Every change of the typed text, the list or a subclass's
 * criteria tells the matcher-editor listeners.
 */
public class DefaultMatcherSearcher<T> {
	private final DefaultTermPrefixMatcher<T> labelFilter = new DefaultTermPrefixMatcher<T>(new Stringifier<T>() {
		public String stringify(T object) {
			return labelOf(object);
		}
	});
	private final ChangeableMatcherEditor<T> labelEditor = new ChangeableMatcherEditor<T>(labelFilter);
	/** Tells the listeners about changes of the list or of a subclass's criteria. */
	private final ChangeableMatcherEditor<T> otherEditor = new ChangeableMatcherEditor<T>(new Matcher<T>() {
		public boolean matches(T item) {
			return matchesCriteria(item);
		}
	});

	protected MatcherEditor<T> primaryEditor;
	protected SequentialComparator<T> masterComparator;
	protected ContainsComparator<T> prefixComp;
	protected Comparator<T> labelComp;

	private List<T> searchList = new ArrayList<T>();
	private String searchString = "";

	public DefaultMatcherSearcher() {
		setupFilters();
		setupSorters();
	}

	protected void setupFilters() {
		primaryEditor = labelEditor;
	}

	/** Objects holding the text earliest first, then by label. */
	protected void setupSorters() {
		prefixComp = new ContainsComparator<T>() {
			protected String extractString(Object extractFrom) {
				return labelOf(extractFrom);
			}
		};
		labelComp = new Comparator<T>() {
			public int compare(T a, T b) {
				return String.valueOf(labelOf(a)).compareToIgnoreCase(String.valueOf(labelOf(b)));
			}
		};
		masterComparator = new SequentialComparator<T>();
		masterComparator.addComparator(prefixComp);
		masterComparator.addComparator(labelComp);
	}

	static String labelOf(Object object) {
		if (object == null) {
			return null;
		}
		return object instanceof Displayable ? ((Displayable) object).getLabel() : object.toString();
	}

	/** A subclass's own criteria; every object passes here. */
	protected boolean matchesCriteria(T item) {
		return true;
	}

	/** Tells the listeners that a subclass's criteria changed. */
	protected void criteriaChanged() {
		otherEditor.matcherChanged();
	}

	public void addMatcherEditorListener(MatcherEditor.Listener<T> listener) {
		primaryEditor.addMatcherEditorListener(listener);
		otherEditor.addMatcherEditorListener(listener);
	}

	public void setSearchList(List<T> list) {
		searchList = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
		criteriaChanged();
	}

	public void setSearchString(String value) {
		searchString = value == null ? "" : value;
		prefixComp.setSearchString(searchString);
		labelFilter.setPrefixString(searchString);
		labelEditor.matcherChanged();
	}

	/** Something was typed. */
	public boolean isRestricted() {
		return searchString.trim().length() > 0;
	}

	/** The matching objects, best first. */
	public List<T> getResultingList() {
		List<T> result = new ArrayList<T>();
		Matcher<T> matcher = primaryEditor.getMatcher();
		for (T item : searchList) {
			if (matcher.matches(item) && matchesCriteria(item)) {
				result.add(item);
			}
		}
		Collections.sort(result, masterComparator);
		return result;
	}

	public int getResultCount() {
		return getResultingList().size();
	}
}
