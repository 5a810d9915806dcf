// Stand-in for ordermate.gui.autosuggestor.StreetDirectorySearcherSuggestor: suggests street directory entries whose column (the street name) begins with what was typed.
package ordermate.gui.autosuggestor;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PropertiedObject.Property;
import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ordermate.database.delivery.StreetDirectoryReference;

public class StreetDirectorySearcherSuggestor<T extends StreetDirectoryReference> implements Suggestor<T> {

	private static final int MAXIMUM = 50;

	private final Property<?> searchProperty;
	private final EventList<T> suggestions = new BasicEventList<T>();
	private String criteria = "";

	/** Searches the directory on searchProperty for the value of customerProperty being entered. */
	public StreetDirectorySearcherSuggestor(Property<?> searchProperty, Property<?> customerProperty) {
		this.searchProperty = searchProperty;
	}

	public void setSuggestionCriteria(String criteria) {
		this.criteria = criteria == null ? "" : criteria;
	}

	@SuppressWarnings("unchecked")
	public EventList<T> getSuggestions() {
		List<T> found = (List<T>) PersistenceManager.getObjectList(StreetDirectoryReference.class,
				Query.select(StreetDirectoryReference.class).startsWith(searchProperty, criteria).orderBy(searchProperty).limit(MAXIMUM).toString());
		suggestions.getReadWriteLock().writeLock().lock();
		try {
			suggestions.clear();
			suggestions.addAll(found);
		}
		finally {
			suggestions.getReadWriteLock().writeLock().unlock();
		}
		return suggestions;
	}
}
