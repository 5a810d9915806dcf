// Stand-in for ordermate.database.sales.CustomerSearch: the fixed lists (titles, states, street types) and look-ups used when entering a customer.
package ordermate.database.sales;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PropertiedObject.Property;
import ordermate.database.delivery.StreetDirectoryReference;
import ordermate.gui.autosuggestor.StringSearcherSuggestor;
import ordermate.gui.autosuggestor.Suggestor;

public class CustomerSearch {
	public static final String[] TITLES = { "Mr", "Mrs", "Ms", "Miss", "Dr" };
	private static final String[] STATES = { "ACT", "NSW", "NT", "QLD", "SA", "TAS", "VIC", "WA" };
	private static final Map<String, String> STREET_TYPES = new LinkedHashMap<String, String>();
	static {
		String[][] types = { { "Street", "St" }, { "Road", "Rd" }, { "Avenue", "Ave" }, { "Drive", "Dr" }, { "Court", "Ct" }, { "Crescent", "Cres" },
				{ "Place", "Pl" }, { "Parade", "Pde" }, { "Lane", "La" }, { "Terrace", "Tce" }, { "Highway", "Hwy" }, { "Boulevard", "Blvd" },
				{ "Close", "Cl" }, { "Circuit", "Cct" }, { "Way", "Way" }, { "Grove", "Gr" }, { "Square", "Sq" }, { "Esplanade", "Esp" } };
		for (String[] type : types) {
			STREET_TYPES.put(type[0], type[1]);
		}
	}

	public static String[] getStates() {
		return STATES.clone();
	}

	public static List<String> makeStreetTypeList() {
		return new ArrayList<String>(STREET_TYPES.keySet());
	}

	/** "Street" gives "St"; an abbreviation or an unknown type stays as it is. */
	public static String convertStreetTypeToAbbreviation(String streetType) {
		if (streetType == null) {
			return null;
		}
		for (Map.Entry<String, String> type : STREET_TYPES.entrySet()) {
			if (type.getKey().equalsIgnoreCase(streetType.trim())) {
				return type.getValue();
			}
		}
		return streetType;
	}

	/** "St" gives "Street"; a full name or an unknown type stays as it is. */
	public static String convertStreetAbbreviationToName(String abbreviation) {
		if (abbreviation == null) {
			return null;
		}
		for (Map.Entry<String, String> type : STREET_TYPES.entrySet()) {
			if (type.getValue().equalsIgnoreCase(abbreviation.trim())) {
				return type.getKey();
			}
		}
		return abbreviation;
	}

	/** Suggests the street names of the stored customers. */
	public static Suggestor makeStreetNameSuggestor() {
		StringSearcherSuggestor suggestor = new StringSearcherSuggestor(Customer.Properties.STREET_NAME);
		suggestor.setActiveRestriction(Customer.class);
		return suggestor;
	}

	/** The stored customers' values of the field that begin with the text. */
	public static List<String> newFieldSearch(Property property, String text) {
		StringSearcherSuggestor suggestor = new StringSearcherSuggestor(property);
		suggestor.setActiveRestriction(Customer.class);
		suggestor.setSuggestionCriteria(text);
		return new ArrayList<String>(suggestor.getSuggestions());
	}

	public static List<String> searchStreetNames(String text) {
		return searchDirectory("street_name", text);
	}

	public static List<String> searchSuburbNames(String text) {
		return searchDirectory("suburb", text);
	}

	/** The street directory's distinct values of the column that begin with the text. */
	private static List<String> searchDirectory(String column, String text) {
		List<String> result = new ArrayList<String>();
		String table = PersistenceManager.getTableName(StreetDirectoryReference.class);
		if (table == null || text == null) {
			return result;
		}
		Object[][] rows = PersistenceManager.getPersistenceDelegate().executeQuery("SELECT DISTINCT " + column + " FROM " + table + " WHERE "
				+ column + " LIKE ? ORDER BY " + column + " LIMIT 50", new Object[] { text + "%" });
		for (Object[] row : rows) {
			if (row[0] != null) {
				result.add(row[0].toString());
			}
		}
		return result;
	}
}
