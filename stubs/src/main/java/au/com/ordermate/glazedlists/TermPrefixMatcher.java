// Stand-in for au.com.ordermate.glazedlists.TermPrefixMatcher: a matcher whose prefix can be changed in place.
package au.com.ordermate.glazedlists;

import ca.odell.glazedlists.matchers.Matcher;

public interface TermPrefixMatcher<T> extends Matcher<T> {

	void setPrefixString(String prefix);
}
