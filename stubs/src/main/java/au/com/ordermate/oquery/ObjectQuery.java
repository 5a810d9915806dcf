// Stand-in for au.com.ordermate.oquery.ObjectQuery: builds one SELECT over entity tables; toString() gives the SQL.
package au.com.ordermate.oquery;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.persistence.PropertiedObject.Property;

/**
 * Conditions are joined with AND unless or() comes between them; not() negates the next condition;
 * group()/endGroup() bracket conditions. Values are written into the SQL as literals of the
 * property's column type. The FROM table is the first table named that no linkUsing joins in.
 */
public class ObjectQuery {
	private final List<String> selects = new ArrayList<String>();
	private final List<String> tables = new ArrayList<String>();
	private final List<String> joinedTables = new ArrayList<String>();
	private final List<String> joins = new ArrayList<String>();
	private final StringBuilder where = new StringBuilder();
	private final List<String> groupBys = new ArrayList<String>();
	private final List<String> orderBys = new ArrayList<String>();
	private int limit = -1;
	private boolean needConnector;
	private boolean pendingOr;
	private boolean pendingNot;

	// ====== SELECT ======

	ObjectQuery selectClass(Class<?> cls) {
		String table = use(cls);
		selects.add(table + ".*");
		restrictTo(cls, false);
		return this;
	}

	public ObjectQuery select(Property<?> property) {
		selects.add(column(property));
		return this;
	}

	public ObjectQuery select(Property<?> property, String alias) {
		selects.add(column(property) + " AS " + alias);
		return this;
	}

	public ObjectQuery selectFunc(String sql) {
		selects.add(sql);
		return this;
	}

	public ObjectQuery count(Class<?> cls, String alias) {
		String table = use(cls);
		selects.add("COUNT(" + table + ".id) AS " + alias);
		restrictTo(cls, false);
		return this;
	}

	/** As in MySQL, the sum of whole numbers is a DECIMAL and that of floating numbers a DOUBLE. */
	public ObjectQuery sum(Property<?> property, String alias) {
		selects.add(aggregate("SUM", property) + " AS " + alias);
		return this;
	}

	/** As in MySQL, the average of whole numbers is a DECIMAL and that of floating numbers a DOUBLE. */
	public ObjectQuery avg(Property<?> property, String alias) {
		selects.add(aggregate("AVG", property) + " AS " + alias);
		return this;
	}

	public ObjectQuery min(Property<?> property, String alias) {
		selects.add("MIN(" + column(property) + ") AS " + alias);
		return this;
	}

	private String aggregate(String func, Property<?> property) {
		Class<?> t = property.getType();
		if (t == Integer.class || t == int.class || t == Long.class || t == long.class) {
			return "CAST(" + func + "(CAST(" + column(property) + " AS DECIMAL(30,4))) AS DECIMAL(30," + (func.equals("SUM") ? 0 : 4) + "))";
		}
		if (t == Double.class || t == double.class || t == Float.class || t == float.class) {
			return "CAST(" + func + "(" + column(property) + ") AS DOUBLE)";
		}
		return func + "(" + column(property) + ")";
	}

	// ====== FROM / JOIN ======

	/** Joins the table that the link points to, on link column = its id. */
	public ObjectQuery linkUsing(Property<?> link) {
		String target = PersistenceManager.getTableName(link.getType());
		return join(target, column(link) + " = " + target + ".id");
	}

	/** Joins the table of the target property, on link column = target column. */
	public ObjectQuery linkUsing(Property<?> link, Property<?> target) {
		String table = PersistenceManager.getTableName(target.getOwner());
		return join(table, column(link) + " = " + table + "." + target.getColumn());
	}

	private ObjectQuery join(String table, String on) {
		joinedTables.add(table);
		joins.add("JOIN " + table + " ON " + on);
		return this;
	}

	/** A join written in SQL; the class is the entity it brings in. */
	public ObjectQuery joinFunction(String sql, Class<?> cls) {
		joins.add(sql);
		return this;
	}

	// ====== WHERE ======

	public ObjectQuery equals(Property<?> property, Object value) {
		return compare(property, value == null ? " IS " : " = ", value, null);
	}

	public ObjectQuery equals(Property<?> property, Object value, SQLDateType type) {
		return compare(property, " = ", value, type);
	}

	public ObjectQuery notEquals(Property<?> property, Object value) {
		return compare(property, value == null ? " IS NOT " : " <> ", value, null);
	}

	/** property = ?, the value given as a parameter when the SQL runs. */
	public ObjectQuery equalsParam(Property<?> property) {
		return where(column(property) + " = ?");
	}

	public ObjectQuery greaterThan(Property<?> property, Object value) {
		return compare(property, " > ", value, null);
	}

	public ObjectQuery greaterThan(Property<?> property, Object value, SQLDateType type) {
		return compare(property, " > ", value, type);
	}

	public ObjectQuery greaterThanOrEqual(Property<?> property, Object value) {
		return compare(property, " >= ", value, null);
	}

	public ObjectQuery greaterThanOrEqual(Property<?> property, Object value, SQLDateType type) {
		return compare(property, " >= ", value, type);
	}

	public ObjectQuery lessThan(Property<?> property, Object value) {
		return compare(property, " < ", value, null);
	}

	public ObjectQuery lessThan(Property<?> property, Object value, SQLDateType type) {
		return compare(property, " < ", value, type);
	}

	public ObjectQuery lessThanOrEqual(Property<?> property, Object value, SQLDateType type) {
		return compare(property, " <= ", value, type);
	}

	/** Text containing the value, any case. */
	public ObjectQuery contains(Property<?> property, String value) {
		return where("LOWER(" + column(property) + ") LIKE " + literal("%" + escapeLike(value.toLowerCase()) + "%"));
	}

	/** Text starting with the value, any case. */
	public ObjectQuery startsWith(Property<?> property, String value) {
		return where("LOWER(" + column(property) + ") LIKE " + literal(escapeLike(value.toLowerCase()) + "%"));
	}

	public ObjectQuery isNull(Property<?> property) {
		return where(column(property) + " IS NULL");
	}

	/** Rows whose system_state is 'ACTIVE'. */
	public ObjectQuery active(Class<?> cls) {
		return where(use(cls) + ".system_state = 'ACTIVE'");
	}

	/** Rows of this class (and its subclasses) only, in a table shared by a class hierarchy. */
	public ObjectQuery instanceOf(Class<?> cls) {
		use(cls);
		restrictTo(cls, true);
		return this;
	}

	/** The column (written in SQL) is one of the values; none matches an empty list. */
	public ObjectQuery whereIn(String column, List<?> values) {
		StringBuilder in = new StringBuilder();
		for (Object v : values) {
			in.append(in.length() == 0 ? "" : ", ").append(literal(PersistenceManager.toSql(v)));
		}
		return where(in.length() == 0 ? "1 = 0" : column + " IN (" + in + ")");
	}

	/** A condition written in SQL. */
	public ObjectQuery whereFunction(String sql) {
		return where(sql);
	}

	public ObjectQuery not() {
		pendingNot = !pendingNot;
		return this;
	}

	public ObjectQuery or() {
		pendingOr = true;
		return this;
	}

	public ObjectQuery group() {
		connect();
		where.append("(");
		needConnector = false;
		return this;
	}

	public ObjectQuery endGroup() {
		where.append(")");
		needConnector = true;
		return this;
	}

	private ObjectQuery compare(Property<?> property, String op, Object value, SQLDateType type) {
		String col = column(property);
		if (type != null) {
			col = "CAST(" + col + " AS " + type.name() + ")";
		}
		return where(col + op + literal(value, property.getType(), type));
	}

	private ObjectQuery where(String condition) {
		connect();
		where.append("(").append(condition).append(")");
		needConnector = true;
		return this;
	}

	private void connect() {
		if (needConnector) {
			where.append(pendingOr ? " OR " : " AND ");
		}
		if (pendingNot) {
			where.append("NOT ");
		}
		pendingOr = false;
		pendingNot = false;
	}

	private void restrictTo(Class<?> cls, boolean always) {
		String column = PersistenceManager.getDiscriminatorColumn(cls);
		if (column != null && (always || PersistenceManager.getDiscriminatorColumn(cls.getSuperclass()) != null)) {
			StringBuilder in = new StringBuilder();
			for (String value : PersistenceManager.getDiscriminatorValues(cls)) {
				in.append(in.length() == 0 ? "" : ", ").append(literal(value));
			}
			where(PersistenceManager.getTableName(cls) + "." + column + " IN (" + (in.length() == 0 ? "NULL" : in) + ")");
		}
	}

	// ====== GROUP / ORDER / LIMIT ======

	public ObjectQuery groupBy(Property<?> property) {
		groupBys.add(column(property));
		return this;
	}

	public ObjectQuery groupBy(String sql) {
		groupBys.add(sql);
		return this;
	}

	public ObjectQuery orderBy(Property<?> property) {
		return orderBy(column(property), false);
	}

	public ObjectQuery orderBy(Property<?> property, boolean descending) {
		return orderBy(column(property), descending);
	}

	public ObjectQuery orderBy(String sql, boolean descending) {
		orderBys.add(sql + (descending ? " DESC" : ""));
		return this;
	}

	public ObjectQuery limit(int limit) {
		this.limit = limit;
		return this;
	}

	// ====== SQL ======

	private String use(Class<?> cls) {
		String table = PersistenceManager.getTableName(cls);
		if (!tables.contains(table)) {
			tables.add(table);
		}
		return table;
	}

	private String column(Property<?> property) {
		return use(property.getOwner()) + "." + property.getColumn();
	}

	/** A value as an SQL literal for a column of the given type, or as a date/time part. */
	static String literal(Object value, Class<?> type, SQLDateType dateType) {
		if (value == null) {
			return "NULL";
		}
		if (type == Boolean.class || type == boolean.class) {
			boolean b = value instanceof Boolean ? (Boolean) value
					: value instanceof Number ? ((Number) value).doubleValue() != 0
					: value.toString().equals("1") || value.toString().equalsIgnoreCase("true");
			return b ? "TRUE" : "FALSE";
		}
		if (value instanceof Date) {
			if (dateType == SQLDateType.DATE) {
				return "DATE '" + new SimpleDateFormat("yyyy-MM-dd").format((Date) value) + "'";
			}
			if (dateType == SQLDateType.TIME) {
				return "TIME '" + new SimpleDateFormat("HH:mm:ss").format((Date) value) + "'";
			}
			return "TIMESTAMP '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format((Date) value) + "'";
		}
		return literal(PersistenceManager.toSql(value));
	}

	static String literal(Object value) {
		if (value == null) {
			return "NULL";
		}
		if (value instanceof Number) {
			return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
		}
		if (value instanceof Boolean) {
			return value.toString().toUpperCase();
		}
		if (value instanceof PersistentObject) {
			return String.valueOf(((PersistentObject) value).getID());
		}
		return "'" + value.toString().replace("'", "''") + "'";
	}

	private static String escapeLike(String s) {
		return s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}

	public String toString() {
		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < selects.size(); i++) {
			sql.append(i == 0 ? "" : ", ").append(selects.get(i));
		}
		String from = null;
		for (String t : tables) {
			if (!joinedTables.contains(t)) {
				from = t;
				break;
			}
		}
		sql.append(" FROM ").append(from);
		for (String join : joins) {
			sql.append(' ').append(join);
		}
		if (where.length() > 0) {
			sql.append(" WHERE ").append(where);
		}
		for (int i = 0; i < groupBys.size(); i++) {
			sql.append(i == 0 ? " GROUP BY " : ", ").append(groupBys.get(i));
		}
		for (int i = 0; i < orderBys.size(); i++) {
			sql.append(i == 0 ? " ORDER BY " : ", ").append(orderBys.get(i));
		}
		if (limit >= 0) {
			sql.append(" LIMIT ").append(limit);
		}
		return sql.toString();
	}
}
