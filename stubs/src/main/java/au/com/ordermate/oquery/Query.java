// Stand-in for au.com.ordermate.oquery.Query: where a query over entities starts.
package au.com.ordermate.oquery;

import au.com.ordermate.persistence.PropertiedObject.Property;

public class Query {
	/** Every column of the class's table, limited to the class (and its subclasses) in a shared table. */
	public static ObjectQuery select(Class<?> cls) {
		return new ObjectQuery().selectClass(cls);
	}

	public static ObjectQuery select(Property<?> property) {
		return new ObjectQuery().select(property);
	}

	public static ObjectQuery select(Property<?> property, String alias) {
		return new ObjectQuery().select(property, alias);
	}

	/** A select item written in SQL, e.g. "SI.fk_config_sales_location as loc_id". */
	public static ObjectQuery selectFunc(String sql) {
		return new ObjectQuery().selectFunc(sql);
	}

	public static ObjectQuery count(Class<?> cls, String alias) {
		return new ObjectQuery().count(cls, alias);
	}
}
