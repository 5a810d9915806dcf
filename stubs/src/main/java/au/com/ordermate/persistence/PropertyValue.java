// Stand-in for au.com.ordermate.persistence.PropertyValue, a class of the missing framework.
package au.com.ordermate.persistence;

public class PropertyValue {
}
