// Stand-in for au.com.ordermate.glazedlists.DefaultTermPrefixMatcher: matches an object when a word of its text starts with the prefix (any case).
package au.com.ordermate.glazedlists;

import au.com.ordermate.util.Stringifier;

public class DefaultTermPrefixMatcher<T> implements TermPrefixMatcher<T> {

	private final Stringifier<T> stringifier;

	/** Lower case; empty matches everything. */
	private String prefix = "";

	public DefaultTermPrefixMatcher(Stringifier<T> stringifier) {
		this.stringifier = stringifier;
	}

	public void setPrefixString(String prefix) {
		this.prefix = prefix == null ? "" : prefix.trim().toLowerCase();
	}

	public boolean matches(T item) {
		if (prefix.length() == 0) {
			return true;
		}
		String text = stringifier.stringify(item);
		if (text == null) {
			return false;
		}
		for (String term : text.toLowerCase().split("\\s+")) {
			if (term.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}
