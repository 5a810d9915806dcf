// Stand-in for au.com.ordermate.persistence.propertyaccessor.ChainPropertyAccessor: follows accessors one after another (a.b.c).
package au.com.ordermate.persistence.propertyaccessor;

public class ChainPropertyAccessor implements PropertyAccessor {
	private final PropertyAccessor[] chain;

	public ChainPropertyAccessor(PropertyAccessor[] chain) {
		this.chain = chain;
	}

	/** The last accessor's value, or null as soon as a step gives null. */
	public Object getValue(Object object) {
		Object value = object;
		for (int i = 0; i < chain.length && value != null; i++) {
			value = chain[i].getValue(value);
		}
		return value;
	}
}
