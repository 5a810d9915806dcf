// Stand-in for ordermate.gui.autosuggestor.StringSearcherSuggestor: suggests the distinct stored values of a text column (or of several equivalent ones) that begin with what was typed.
package ordermate.gui.autosuggestor;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PropertiedObject.Property;
import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;

public class StringSearcherSuggestor implements Suggestor<String> {

	private static final int MAXIMUM = 50;

	private final List<Property<?>> properties = new ArrayList<Property<?>>();
	private final EventList<String> suggestions = new BasicEventList<String>();
	private Class<?> activeRestriction;
	private String criteria = "";

	public StringSearcherSuggestor(Property<?> property) {
		properties.add(property);
	}

	/** Another column whose values are suggested too (a second phone number). */
	public void addEquivalentProperty(Property<?> property) {
		properties.add(property);
	}

	/** Suggests only values of rows of this class that are active (not deleted). */
	public void setActiveRestriction(Class<?> cls) {
		activeRestriction = cls;
	}

	public void setSuggestionCriteria(String criteria) {
		this.criteria = criteria == null ? "" : criteria;
	}

	public EventList<String> getSuggestions() {
		TreeSet<String> values = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		for (Property<?> property : properties) {
			ObjectQuery query = Query.select(property, "value").startsWith(property, criteria);
			if (activeRestriction != null) {
				query.active(activeRestriction);
			}
			query.groupBy(property).orderBy(property).limit(MAXIMUM);
			for (Object[] row : PersistenceManager.getPersistenceDelegate().executeQuery(query.toString(), new Object[0])) {
				if (row[0] != null && row[0].toString().trim().length() > 0) {
					values.add(row[0].toString());
				}
			}
		}
		suggestions.getReadWriteLock().writeLock().lock();
		try {
			suggestions.clear();
			suggestions.addAll(values);
		}
		finally {
			suggestions.getReadWriteLock().writeLock().unlock();
		}
		return suggestions;
	}
}
