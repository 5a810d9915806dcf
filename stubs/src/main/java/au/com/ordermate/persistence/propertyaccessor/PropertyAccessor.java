// Stand-in for au.com.ordermate.persistence.propertyaccessor.PropertyAccessor: reads one value from an object.
package au.com.ordermate.persistence.propertyaccessor;

public interface PropertyAccessor {
	Object getValue(Object object);
}
