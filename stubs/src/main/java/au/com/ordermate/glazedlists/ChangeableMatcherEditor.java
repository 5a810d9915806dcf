// Stand-in for au.com.ordermate.glazedlists.ChangeableMatcherEditor: edits a filter list with a matcher that its owner changes in place.
package au.com.ordermate.glazedlists;

import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;

public class ChangeableMatcherEditor<T> extends AbstractMatcherEditor<T> {

	private final Matcher<T> matcher;

	public ChangeableMatcherEditor(Matcher<T> matcher) {
		this.matcher = matcher;
		fireChanged(matcher);
	}

	/** Tells the lists to filter again after the matcher changed. */
	public void matcherChanged() {
		fireChanged(matcher);
	}
}
