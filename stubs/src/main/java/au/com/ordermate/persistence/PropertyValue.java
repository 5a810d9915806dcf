// Stand-in for au.com.ordermate.persistence.PropertyValue: a property paired with a value.
package au.com.ordermate.persistence;

public class PropertyValue {
	public final PropertiedObject.Property property;
	public final Object value;

	public PropertyValue(PropertiedObject.Property property, Object value) {
		this.property = property;
		this.value = value;
	}
}
