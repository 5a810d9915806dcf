// Stand-in for au.com.ordermate.glazedlists.PropertyAccessorComparator: orders objects by the value an accessor reads from them, ascending or descending.
package au.com.ordermate.glazedlists;

import java.util.Comparator;

import au.com.ordermate.persistence.propertyaccessor.PropertyAccessor;

public class PropertyAccessorComparator implements Comparator<Object> {

	private final PropertyAccessor accessor;

	private boolean descending;

	public PropertyAccessorComparator(PropertyAccessor accessor) {
		this(accessor, false);
	}

	public PropertyAccessorComparator(PropertyAccessor accessor, boolean descending) {
		this.accessor = accessor;
		this.descending = descending;
	}

	/** true orders from the largest value down. */
	public void negate(boolean descending) {
		this.descending = descending;
	}

	public int compare(Object a, Object b) {
		int result = PropertyComparator.compareValues(accessor.getValue(a), accessor.getValue(b));
		return descending ? -result : result;
	}
}
