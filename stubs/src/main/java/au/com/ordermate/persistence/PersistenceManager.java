// Stand-in for au.com.ordermate.persistence.PersistenceManager: the ORM over the embedded H2 database (MySQL mode).
package au.com.ordermate.persistence;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.JarURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.oquery.search.PropertySearcher;
import au.com.ordermate.persistence.cache.CacheManager;
import ordermate.OrderMate;
import ordermate.database.ConcurrentDatabaseModificationException;

public class PersistenceManager {
	public static final String VERSION_COLUMN = "row_version";
	/** The database when the setting database_url is unset: a file database in data/ beside the program. */
	public static final String DEFAULT_URL = "jdbc:h2:./data/zennerex;MODE=MySQL;DATABASE_TO_LOWER=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
	private static final PersistenceManager INSTANCE = new PersistenceManager();
	private static final PersistenceDelegate DELEGATE = new PersistenceDelegate();
	private static final ServerConnection SERVER = new ServerConnection();
	private static Connection connection;
	private static List<Class<? extends PersistentObject>> entityClasses;
	private static final Map<Class<?>, List<PropertiedObject.Property>> PROPERTIES = new HashMap<Class<?>, List<PropertiedObject.Property>>();
	private static final Map<Class<?>, Map<String, PropertiedObject.Property>> COLUMNS = new HashMap<Class<?>, Map<String, PropertiedObject.Property>>();

	public static PersistenceManager getInstance() {
		return INSTANCE;
	}

	public static PersistenceDelegate getPersistenceDelegate() {
		return DELEGATE;
	}

	public static ServerConnection getServerConnection() {
		return SERVER;
	}

	public static synchronized boolean isPersistenceSetup() {
		return connection != null;
	}

	/** Empties the object cache; every read goes to the database anyway. */
	public void clearLocalCaches() {
		CacheManager.getInstance().clear();
	}

	// ====== SETUP ======

	/** Opens the database; a new one gets its tables from the entity declarations and then seed.sql. */
	public static synchronized void setup(String url) throws SQLException, java.io.IOException {
		if (connection != null) {
			connection.close();
		}
		OrderMate.LOG.info("Opening database " + url);
		connection = DriverManager.getConnection(url, "sa", "");
		Statement st = connection.createStatement();
		st.execute("SET NON_KEYWORDS DAY, VALUE, KEY, YEAR, MONTH, HOUR, MINUTE, SECOND, USER, SYSTEM_USER");
		ResultSet rs = st.executeQuery("SELECT LOWER(TABLE_NAME) FROM INFORMATION_SCHEMA.TABLES WHERE UPPER(TABLE_SCHEMA) = 'PUBLIC'");
		List<String> existing = new ArrayList<String>();
		while (rs.next()) {
			existing.add(rs.getString(1));
		}
		boolean isNew = existing.isEmpty();
		for (String sql : SchemaBuilder.createStatements(existing)) {
			st.execute(sql);
		}
		for (String sql : SchemaBuilder.FUNCTIONS) {
			st.execute(sql);
		}
		if (isNew) {
			InputStream in = PersistenceManager.class.getResourceAsStream("/seed.sql");
			if (in != null) {
				OrderMate.LOG.info("New database: loading seed.sql");
				for (String sql : SchemaBuilder.splitStatements(in)) {
					try {
						st.execute(MySqlDialect.translate(sql));
					} catch (SQLException e) {
						// Emptied again, so that the next start finds a new database and retries.
						st.execute("DROP ALL OBJECTS");
						throw new SQLException("seed.sql failed at: " + sql, e);
					}
				}
				for (String table : SchemaBuilder.tables()) {
					rs = st.executeQuery("SELECT COALESCE(MAX(id), 0) + 1 FROM " + table);
					rs.next();
					st.execute("ALTER TABLE " + table + " ALTER COLUMN id RESTART WITH " + rs.getLong(1));
				}
			}
		}
		st.close();
	}

	/** The connection, opened on first use (startup tasks before PersistenceClientSetupTask read the database too). */
	static synchronized Connection getConnection() {
		if (connection == null) {
			String url = Config.getStringValue("database_url");
			try {
				setup(url == null ? DEFAULT_URL : url);
			} catch (Exception e) {
				throw new IllegalStateException("Cannot open the database " + url, e);
			}
		}
		return connection;
	}

	// ====== READING ======

	public static <T extends PersistentObjectI> T getByID(Long id, Class<T> cls) {
		if (id == null) {
			return null;
		}
		return getObject(cls, Query.select(cls).whereFunction(getTableName(cls) + ".id = " + id).toString());
	}

	public static <T> T getObject(Class<T> cls, String sql, Object... params) {
		List<T> list = getObjectList(cls, sql, params);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Runs the SQL and makes one object per row, each column set on the property of that column. */
	@SuppressWarnings("unchecked")
	public static synchronized <T> List<T> getObjectList(Class<T> cls, String sql, Object... params) {
		List<T> result = new ArrayList<T>();
		try {
			PreparedStatement ps = prepare(sql, params);
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			String discriminator = getDiscriminatorColumn(cls);
			if (discriminator != null) {
				boolean selected = false;
				for (int i = 1; i <= md.getColumnCount(); i++) {
					selected |= md.getColumnLabel(i).equalsIgnoreCase(discriminator);
				}
				discriminator = selected ? discriminator : null;
			}
			while (rs.next()) {
				Class<?> rowClass = cls;
				if (discriminator != null) {
					rowClass = classForDiscriminator(cls, rs.getString(discriminator));
				}
				PropertiedObject obj = newInstance((Class<? extends PropertiedObject>) rowClass);
				Map<String, PropertiedObject.Property> columns = getColumns(rowClass);
				for (int i = 1; i <= md.getColumnCount(); i++) {
					String label = md.getColumnLabel(i).toLowerCase();
					Object raw = rs.getObject(i);
					if (obj instanceof PersistentObject && label.equals("id")) {
						((PersistentObject) obj).id = raw == null ? null : ((Number) raw).longValue();
					} else if (obj instanceof PersistentObject && label.equals(VERSION_COLUMN)) {
						((PersistentObject) obj).version = ((Number) raw).intValue();
					} else if (columns.containsKey(label)) {
						PropertiedObject.Property p = columns.get(label);
						obj.values.put(p, toJava(raw, p));
					}
				}
				if (obj instanceof PersistentObject) {
					((PersistentObject) obj).savedValues.putAll(obj.values);
				}
				result.add((T) obj);
			}
			ps.close();
		} catch (SQLException e) {
			throw new RuntimeException("Query failed: " + sql, e);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> getObjectList(PropertySearcher<T> searcher) {
		ObjectQuery query = searcher.getObjectQuery();
		return getObjectList(searcher.getSearchClass(), query.toString());
	}

	/** A fresh copy of the object, read again from the database; anything not a saved row comes back as it is. */
	@SuppressWarnings("unchecked")
	public static <T> T reacquire(T obj) {
		if (!(obj instanceof PersistentObjectI) || !((PersistentObjectI) obj).isPersistent()) {
			return obj;
		}
		PersistentObjectI row = (PersistentObjectI) obj;
		return (T) getByID(row.getID(), row.getClass());
	}

	/** A fresh copy of the object with every link loaded. */
	public static <T extends PersistentObjectI> T preload(T obj) {
		T fresh = reacquire(obj);
		if (fresh instanceof PropertiedObject) {
			for (PropertiedObject.Property p : getProperties(fresh.getClass())) {
				if (p.isLink()) {
					((PropertiedObject) fresh).get(p);
				}
			}
		}
		return fresh;
	}

	/** Loads every list of children that link to this object (each entity class's link to its class). */
	@SuppressWarnings("unchecked")
	public static void preloadFKListReferences(PersistentObject obj) {
		for (Class<? extends PersistentObject> cls : getEntityClasses()) {
			for (PropertiedObject.Property p : getProperties(cls)) {
				if (p.getOwner() == cls && p.isLink() && p.getType().isAssignableFrom(obj.getClass())) {
					obj.getChildren((Class<? extends PersistentObject>) cls, p);
				}
			}
		}
	}

	// ====== WRITING ======

	/**
	 * Inserts or updates the row (an update only when a value changed), saving first any new object it
	 * links to and then its new or changed children. An update over a newer row version is refused.
	 */
	public static synchronized void save(PersistentObject obj) {
		try {
			for (Object value : obj.values.values()) {
				if (value instanceof PersistentObject && !((PersistentObject) value).isPersistent()) {
					save((PersistentObject) value);
				}
			}
			String table = getTableName(obj.getClass());
			List<PropertiedObject.Property> props = getProperties(obj.getClass());
			if (obj.id == null) {
				StringBuilder cols = new StringBuilder(VERSION_COLUMN);
				StringBuilder marks = new StringBuilder("0");
				List<Object> params = new ArrayList<Object>();
				String discriminator = getDiscriminatorColumn(obj.getClass());
				if (discriminator != null) {
					cols.append(", ").append(discriminator);
					marks.append(", ?");
					params.add(getDiscriminatorValue(obj.getClass()));
				}
				for (PropertiedObject.Property p : props) {
					cols.append(", ").append(p.getColumn());
					marks.append(", ?");
					params.add(toSql(obj.values.get(p)));
				}
				PreparedStatement ps = getConnection().prepareStatement(
						"INSERT INTO " + table + " (" + cols + ") VALUES (" + marks + ")", Statement.RETURN_GENERATED_KEYS);
				setParams(ps, params.toArray());
				ps.executeUpdate();
				ResultSet keys = ps.getGeneratedKeys();
				keys.next();
				obj.id = keys.getLong(1);
				obj.version = 0;
				ps.close();
			} else if (obj.dirty) {
				StringBuilder sql = new StringBuilder("UPDATE " + table + " SET " + VERSION_COLUMN + " = " + VERSION_COLUMN + " + 1");
				List<Object> params = new ArrayList<Object>();
				for (PropertiedObject.Property p : props) {
					sql.append(", ").append(p.getColumn()).append(" = ?");
					params.add(toSql(obj.values.get(p)));
				}
				sql.append(" WHERE id = ? AND " + VERSION_COLUMN + " = ?");
				params.add(obj.id);
				params.add(obj.version);
				PreparedStatement ps = prepare(sql.toString(), params.toArray());
				int count = ps.executeUpdate();
				ps.close();
				if (count == 0) {
					throw new ConcurrentDatabaseModificationException(obj + " was changed or deleted since it was read");
				}
				obj.version++;
			}
			obj.dirty = false;
			obj.savedValues.clear();
			obj.savedValues.putAll(obj.values);
			for (List<?> list : obj.children.values()) {
				for (Object child : list) {
					// an unchanged child is still walked, for its own new or changed children
					save((PersistentObject) child);
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException("Save failed: " + obj, e);
		}
	}

	public static synchronized void delete(PersistentObject obj) {
		if (obj.id != null) {
			executeUpdate("DELETE FROM " + getTableName(obj.getClass()) + " WHERE id = ?", new Object[] { obj.id });
			obj.id = null;
		}
	}

	public static synchronized int executeUpdate(String sql, Object[] params) {
		try {
			PreparedStatement ps = prepare(sql, params);
			int count = ps.executeUpdate();
			ps.close();
			return count;
		} catch (SQLException e) {
			throw new RuntimeException("Update failed: " + sql, e);
		}
	}

	// ====== MAPPING ======

	static PreparedStatement prepare(String sql, Object[] params) throws SQLException {
		PreparedStatement ps = getConnection().prepareStatement(MySqlDialect.translate(sql));
		setParams(ps, params);
		return ps;
	}

	private static void setParams(PreparedStatement ps, Object[] params) throws SQLException {
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, toSql(params[i]));
			}
		}
	}

	/** A Java value as it is written to a column. */
	public static Object toSql(Object value) {
		if (value instanceof PersistentObject) {
			return ((PersistentObject) value).getID();
		}
		if (value instanceof Enum) {
			return ((Enum<?>) value).name();
		}
		if (value instanceof java.util.Date && !(value instanceof java.sql.Date) && !(value instanceof java.sql.Time)
				&& !(value instanceof java.sql.Timestamp)) {
			return new java.sql.Timestamp(((java.util.Date) value).getTime());
		}
		return value;
	}

	/** A column value as the property's type holds it; a link stays its id until read. */
	@SuppressWarnings("unchecked")
	static Object toJava(Object raw, PropertiedObject.Property p) {
		Class<?> type = p.getType();
		if (raw == null) {
			return null;
		}
		if (p.isLink() || type == Long.class || type == long.class) {
			return ((Number) raw).longValue();
		}
		if (type.isEnum()) {
			return Enum.valueOf((Class<Enum>) type, raw.toString());
		}
		if (type == Integer.class || type == int.class) {
			return ((Number) raw).intValue();
		}
		if (type == Double.class || type == double.class) {
			return ((Number) raw).doubleValue();
		}
		if (type == Float.class || type == float.class) {
			return ((Number) raw).floatValue();
		}
		if (type == BigDecimal.class) {
			return raw instanceof BigDecimal ? raw : new BigDecimal(raw.toString());
		}
		if (type == Boolean.class || type == boolean.class) {
			return raw instanceof Boolean ? raw : Boolean.valueOf(((Number) raw).intValue() != 0);
		}
		if (type == String.class) {
			return raw.toString();
		}
		if (type == java.util.Date.class && raw instanceof java.util.Date) {
			return new java.util.Date(((java.util.Date) raw).getTime());
		}
		return raw;
	}

	static Object defaultFor(Class<?> primitive) {
		if (primitive == boolean.class) {
			return Boolean.FALSE;
		}
		if (primitive == int.class) {
			return 0;
		}
		if (primitive == long.class) {
			return 0L;
		}
		if (primitive == float.class) {
			return 0f;
		}
		return 0d;
	}

	@SuppressWarnings("unchecked")
	static <T> T newInstance(Class<T> cls) {
		try {
			Constructor<T> c = cls.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("Cannot create " + cls.getName() + " (it needs a no-argument constructor)", e);
		}
	}

	// ====== DECLARATIONS ======

	/** The table of an entity class: its public static TABLE_NAME, inherited by subclasses; null if none. */
	public static String getTableName(Class<?> cls) {
		return (String) staticValue(cls, "TABLE_NAME", false);
	}

	/** The discriminator column of a single-table hierarchy (static DISCRIMINATOR_COLUMN), or null. */
	public static String getDiscriminatorColumn(Class<?> cls) {
		return (String) staticValue(cls, "DISCRIMINATOR_COLUMN", false);
	}

	/** The discriminator value that a class itself declares (static DISCRIMINATOR_VALUE), or null. */
	public static String getDiscriminatorValue(Class<?> cls) {
		return (String) staticValue(cls, "DISCRIMINATOR_VALUE", true);
	}

	/** The discriminator values of a class and all its subclasses. */
	public static List<String> getDiscriminatorValues(Class<?> cls) {
		List<String> result = new ArrayList<String>();
		for (Class<?> c : getEntityClasses()) {
			if (cls.isAssignableFrom(c) && getDiscriminatorValue(c) != null) {
				result.add(getDiscriminatorValue(c));
			}
		}
		return result;
	}

	private static Class<?> classForDiscriminator(Class<?> base, String value) {
		for (Class<? extends PersistentObject> c : getEntityClasses()) {
			if (base.isAssignableFrom(c) && value != null && value.equals(getDiscriminatorValue(c))) {
				return c;
			}
		}
		return base;
	}

	private static Object staticValue(Class<?> cls, String name, boolean declaredOnly) {
		try {
			Field f = declaredOnly ? cls.getDeclaredField(name) : cls.getField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (NoSuchFieldException e) {
			return null;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Every Property constant in the Properties holders of the class and its superclasses. */
	public static List<PropertiedObject.Property> getProperties(Class<?> cls) {
		synchronized (PROPERTIES) {
			List<PropertiedObject.Property> result = PROPERTIES.get(cls);
			if (result == null) {
				result = new ArrayList<PropertiedObject.Property>();
				for (Class<?> c = cls; c != null && c != PropertiedObject.class; c = c.getSuperclass()) {
					for (Class<?> nested : c.getDeclaredClasses()) {
						if (nested.getSimpleName().equals("Properties")) {
							for (Field f : nested.getDeclaredFields()) {
								if (Modifier.isStatic(f.getModifiers()) && PropertiedObject.Property.class.isAssignableFrom(f.getType())) {
									try {
										f.setAccessible(true);
										PropertiedObject.Property p = (PropertiedObject.Property) f.get(null);
										if (p != null && p.isStored() && !result.contains(p) && !p.getColumn().equals("id")) {
											result.add(p);
										}
									} catch (IllegalAccessException e) {
										throw new RuntimeException(e);
									}
								}
							}
						}
					}
				}
				PROPERTIES.put(cls, result);
			}
			return result;
		}
	}

	/** The properties of a class by lower-case column name. */
	static Map<String, PropertiedObject.Property> getColumns(Class<?> cls) {
		synchronized (COLUMNS) {
			Map<String, PropertiedObject.Property> result = COLUMNS.get(cls);
			if (result == null) {
				result = new LinkedHashMap<String, PropertiedObject.Property>();
				for (PropertiedObject.Property p : getProperties(cls)) {
					result.put(p.getColumn().toLowerCase(), p);
				}
				COLUMNS.put(cls, result);
			}
			return result;
		}
	}

	/** Every class that extends PersistentObject and has a table, found once on the classpath beside this class. */
	@SuppressWarnings("unchecked")
	public static synchronized List<Class<? extends PersistentObject>> getEntityClasses() {
		if (entityClasses == null) {
			List<String> names = new ArrayList<String>();
			try {
				Enumeration<URL> roots = PersistenceManager.class.getClassLoader().getResources("ordermate");
				while (roots.hasMoreElements()) {
					URL url = roots.nextElement();
					if (url.getProtocol().equals("jar")) {
						JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
						for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
							String n = e.nextElement().getName();
							if (n.endsWith(".class")) {
								names.add(n);
							}
						}
					} else {
						File root = new File(url.toURI()).getParentFile();
						collect(root, root, names);
					}
				}
			} catch (Exception e) {
				throw new RuntimeException("Cannot list the entity classes", e);
			}
			entityClasses = new ArrayList<Class<? extends PersistentObject>>();
			for (String n : names) {
				if (n.startsWith("zennerex/") || n.matches(".*\\$\\d.*") || !n.endsWith(".class")) {
					continue;
				}
				try {
					Class<?> c = Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false,
							PersistenceManager.class.getClassLoader());
					if (PersistentObject.class.isAssignableFrom(c) && getTableName(c) != null) {
						entityClasses.add((Class<? extends PersistentObject>) c);
					}
				} catch (Throwable t) {
					// a class that cannot be loaded here is no entity
				}
			}
		}
		return entityClasses;
	}

	private static void collect(File root, File dir, List<String> names) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					collect(root, f, names);
				} else {
					names.add(root.toURI().relativize(f.toURI()).getPath());
				}
			}
		}
	}
}
