// Stand-in for au.com.ordermate.glazedlists.ContainsComparator: puts first the objects whose text holds the search string, the earlier it occurs the sooner.
package au.com.ordermate.glazedlists;

import java.util.Comparator;

public abstract class ContainsComparator<T> implements Comparator<T> {

	/** Lower case, or null for no ordering. */
	private String searchString;

	public void setSearchString(String searchString) {
		this.searchString = searchString == null || searchString.length() == 0 ? null : searchString.toLowerCase();
	}

	/** The text of an object that the search string is looked for in. */
	protected abstract String extractString(Object extractFrom);

	public int compare(T a, T b) {
		return rank(a) - rank(b);
	}

	/** The position of the search string in the object's text; not found ranks last. */
	private int rank(T object) {
		if (searchString == null) {
			return 0;
		}
		String text = extractString(object);
		int index = text == null ? -1 : text.toLowerCase().indexOf(searchString);
		return index < 0 ? Integer.MAX_VALUE / 2 : index;
	}
}
