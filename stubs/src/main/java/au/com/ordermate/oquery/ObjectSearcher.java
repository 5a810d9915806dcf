// Stand-in for au.com.ordermate.oquery.ObjectSearcher: finds objects of one class by the values typed for some of its properties.
package au.com.ordermate.oquery;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PropertiedObject.Property;

/**
 * Text properties match values starting with what was typed (any case); others match when their
 * value as text (an enum's name, a link's id) equals it.
 * A property in an equivalent group matches on any property of its group.
 */
public class ObjectSearcher {
	private final Class<?> searchClass;
	private final Map<Property, String> values = new LinkedHashMap<Property, String>();
	private final List<Property[]> equivalentGroups = new ArrayList<Property[]>();
	private final List<Property> orderBys = new ArrayList<Property>();

	public ObjectSearcher(Class<?> searchClass) {
		this.searchClass = searchClass;
	}

	public void addEquivalentGroup(Property... group) {
		equivalentGroups.add(group);
	}

	public void addOrderBy(Property property) {
		orderBys.add(property);
	}

	/** Sets one criterion; a null or empty value removes it. */
	public void setPropertyValue(Property property, String value) {
		if (value == null || value.length() == 0) {
			values.remove(property);
		} else {
			values.put(property, value);
		}
	}

	public void clearPropertyValue() {
		values.clear();
	}

	public List getMatches() {
		ObjectQuery query = Query.select(searchClass);
		for (Map.Entry<Property, String> e : values.entrySet()) {
			Property[] group = new Property[] { e.getKey() };
			for (Property[] g : equivalentGroups) {
				for (Property p : g) {
					if (p == e.getKey()) {
						group = g;
					}
				}
			}
			query.group();
			for (int i = 0; i < group.length; i++) {
				if (i > 0) {
					query.or();
				}
				if (group[i].getType() == String.class) {
					query.startsWith(group[i], e.getValue());
				} else {
					query.whereFunction("CAST(" + group[i].getQualifiedColumn() + " AS VARCHAR) = " + ObjectQuery.literal(e.getValue()));
				}
			}
			query.endGroup();
		}
		for (Property p : orderBys) {
			query.orderBy(p);
		}
		return PersistenceManager.getObjectList(searchClass, query.toString());
	}
}
