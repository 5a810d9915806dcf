// Stand-in for au.com.ordermate.glazedlists.PropertyComparator: orders propertied objects by one property's value, read through a path of links.
package au.com.ordermate.glazedlists;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import au.com.ordermate.persistence.PropertiedObject;
import au.com.ordermate.persistence.PropertiedObject.Property;

public class PropertyComparator implements Comparator<PropertiedObject> {

	private final List<Property<? extends PropertiedObject>> links;

	private final Property<?> property;

	public PropertyComparator(Property<?> property) {
		this(Collections.<Property<? extends PropertiedObject>>emptyList(), property);
	}

	/** links lead from the compared object to the object that holds the property. */
	public PropertyComparator(List<Property<? extends PropertiedObject>> links, Property<?> property) {
		this.links = links;
		this.property = property;
	}

	public int compare(PropertiedObject a, PropertiedObject b) {
		return compareValues(valueOf(a), valueOf(b));
	}

	private Object valueOf(PropertiedObject object) {
		for (Property<? extends PropertiedObject> link : links) {
			if (object == null) {
				return null;
			}
			object = (PropertiedObject) object.getPropertyValue(link);
		}
		return object == null ? null : object.getPropertyValue(property);
	}

	/** Nulls first; Comparable values by their order, others by their text. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static int compareValues(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Comparable) {
			return ((Comparable) a).compareTo(b);
		}
		return String.valueOf(a).compareTo(String.valueOf(b));
	}
}
