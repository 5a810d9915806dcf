// Stand-in for ordermate.gui.autosuggestor.Suggestor: offers values that begin with what has been typed so far.
package ordermate.gui.autosuggestor;

import ca.odell.glazedlists.EventList;

public interface Suggestor<P> {

	/** What has been typed so far. */
	void setSuggestionCriteria(String criteria);

	/** The suggestions for the criteria; always the same list, refilled, so that a combo box over it follows. */
	EventList<P> getSuggestions();
}
