// Stand-in for au.com.ordermate.persistence.PropertiedObject: an object whose values are held per declared Property.
package au.com.ordermate.persistence;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import au.com.ordermate.persistence.propertyaccessor.PropertyAccessor;

public abstract class PropertiedObject {

	/**
	 * One declared value of an entity: its bean name (getName, read by bean bindings), its Java type
	 * and its column. A link to another PersistentObject is stored as the column fk_<its table>.
	 */
	public static class Property<T> implements PropertyAccessor {
		/** The column of a property that is computed by its getter and not stored. */
		public static final String NOT_STORED = "";

		private final Class<?> owner;
		private final String name;
		private final Class<T> type;
		private String column;

		public Property(Class<?> owner, String name, Class<T> type) {
			this(owner, name, type, null);
		}

		public Property(Class<?> owner, String name, Class<T> type, String column) {
			this.owner = owner;
			this.name = name;
			this.type = type;
			this.column = column;
		}

		public String getName() {
			return name;
		}

		public Class<T> getType() {
			return type;
		}

		public Class<?> getOwner() {
			return owner;
		}

		public boolean isLink() {
			return PersistentObject.class.isAssignableFrom(type);
		}

		public boolean isStored() {
			return !NOT_STORED.equals(column);
		}

		/** Its value in the given object (through the object's getter), or null for no object. */
		public Object getValue(Object object) {
			return object == null ? null : ((PropertiedObject) object).getPropertyValue(this);
		}

		/** The column: as declared, else fk_<table> for a link, else the name in snake case. */
		public String getColumn() {
			if (column == null) {
				if (isLink()) {
					column = "fk_" + PersistenceManager.getTableName(type);
				} else {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < name.length(); i++) {
						char c = name.charAt(i);
						if (Character.isUpperCase(c) && i > 0 && !Character.isUpperCase(name.charAt(i - 1))) {
							sb.append('_');
						}
						sb.append(Character.toLowerCase(c));
					}
					column = sb.toString();
				}
			}
			return column;
		}

		/** table.column, as used in SQL. */
		public String getQualifiedColumn() {
			return PersistenceManager.getTableName(owner) + "." + getColumn();
		}

		public String toString() {
			return name;
		}
	}

	/** Static access to values of any propertied object, as the editors use it. */
	public static class PropsHelper {
		public static void setPropertyValue(PropertiedObject object, Property property, Object value) {
			object.setPropertyValue(property, value);
		}

		public static Object getPropertyValue(PropertiedObject object, Property property) {
			return object.getPropertyValue(property);
		}
	}

	/** Values by property; a link not yet loaded is held as its id (a Long). */
	protected Map<Property, Object> values = new HashMap<Property, Object>();

	/** The value through the public getter named after the property (getX/isX) if there is one, else the held value. */
	public Object getPropertyValue(Property property) {
		Method getter = accessor(property, "get", 0);
		if (getter == null) {
			getter = accessor(property, "is", 0);
		}
		return getter == null ? get(property) : invoke(getter);
	}

	/** Sets through the public setter named after the property if there is one, else the held value. */
	@SuppressWarnings("unchecked")
	public void setPropertyValue(Property property, Object value) {
		Method setter = accessor(property, "set", 1);
		if (setter != null && (value == null || boxed(setter.getParameterTypes()[0]).isInstance(value))) {
			invoke(setter, value);
		} else {
			set(property, value);
		}
	}

	private Method accessor(Property property, String prefix, int params) {
		String name = prefix + Character.toUpperCase(property.getName().charAt(0)) + property.getName().substring(1);
		for (Method m : getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == params) {
				return m;
			}
		}
		return null;
	}

	private Object invoke(Method m, Object... args) {
		try {
			return m.invoke(this, args);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static Class<?> boxed(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		return PersistenceManager.defaultFor(type).getClass();
	}

	/** The value of a property; a link is loaded on first read; a primitive type gives 0/false for null. */
	@SuppressWarnings("unchecked")
	protected <T> T get(Property<T> property) {
		Object value = values.get(property);
		if (value instanceof Long && property.isLink()) {
			value = PersistenceManager.getByID((Long) value, (Class) property.getType());
			values.put(property, value);
		}
		if (value == null && property.getType().isPrimitive()) {
			value = PersistenceManager.defaultFor(property.getType());
		}
		return (T) value;
	}

	protected <T> void set(Property<T> property, T value) {
		values.put(property, value);
	}

	/** The id of a link without loading it, or null. */
	protected Long getLinkID(Property<?> link) {
		Object value = values.get(link);
		if (value instanceof PersistentObject) {
			return ((PersistentObject) value).getID();
		}
		return (Long) value;
	}

	/** A required property is met when its value is set, and for text not blank. */
	public boolean getMeetsRequirement(Property property) {
		Object value = getPropertyValue(property);
		return value != null && !(value instanceof String && ((String) value).trim().length() == 0);
	}

	public boolean getMeetsRequirements(List<Property> properties) {
		for (Property p : properties) {
			if (!getMeetsRequirement(p)) {
				return false;
			}
		}
		return true;
	}
}
