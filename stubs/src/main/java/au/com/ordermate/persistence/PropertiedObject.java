// Stand-in for au.com.ordermate.persistence.PropertiedObject, a class of the missing framework.
package au.com.ordermate.persistence;

public class PropertiedObject {
	public static class Property {
	}
}
