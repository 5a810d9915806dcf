// Stand-in for au.com.ordermate.persistence.propertyaccessor.PropertyAccessor, a class of the missing framework.
package au.com.ordermate.persistence.propertyaccessor;

public class PropertyAccessor {
}
