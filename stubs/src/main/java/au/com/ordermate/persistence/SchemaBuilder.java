// Part of the persistence stand-in: the tables made from the entity declarations, and the seed file reader.
package au.com.ordermate.persistence;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds H2 schema statements from the entity classes that PersistenceManager reports. tables()
 * lists each table once. createStatements() gathers each table's discriminator and property
 * columns, then emits either CREATE TABLE or ADD COLUMN IF NOT EXISTS statements, with sqlType()
 * mapping Java types to column types. splitStatements() cuts a seed SQL file into statements, and
 * FUNCTIONS adds MySQL functions as H2 aliases.
 */
public class SchemaBuilder {
	/** MySQL functions the code's SQL uses that H2 lacks. */
	static final String[] FUNCTIONS = {
		"CREATE ALIAS IF NOT EXISTS TO_SECONDS FOR 'au.com.ordermate.persistence.SchemaBuilder.toSeconds'",
		"CREATE ALIAS IF NOT EXISTS DATE_SUB FOR 'au.com.ordermate.persistence.MySqlDialect.dateSub'"
	};

	/** MySQL's TO_SECONDS: seconds since year 0 (day 1 is 0000-01-01). */
	public static Long toSeconds(java.sql.Timestamp t) {
		if (t == null) {
			return null;
		}
		java.time.LocalDateTime d = t.toLocalDateTime();
		long days = d.toLocalDate().toEpochDay() + 719528L;
		return days * 86400L + d.toLocalTime().toSecondOfDay();
	}

	static List<String> tables() {
		List<String> result = new ArrayList<String>();
		for (Class<? extends PersistentObject> c : PersistenceManager.getEntityClasses()) {
			String table = PersistenceManager.getTableName(c);
			if (!result.contains(table)) {
				result.add(table);
			}
		}
		return result;
	}

	/** A CREATE TABLE for each table not yet there, and ADD COLUMN IF NOT EXISTS for every column of the others. */
	static List<String> createStatements(List<String> existing) {
		Map<String, Map<String, String>> tables = new LinkedHashMap<String, Map<String, String>>();
		for (Class<? extends PersistentObject> c : PersistenceManager.getEntityClasses()) {
			String table = PersistenceManager.getTableName(c);
			Map<String, String> cols = tables.get(table);
			if (cols == null) {
				cols = new LinkedHashMap<String, String>();
				tables.put(table, cols);
			}
			String discriminator = PersistenceManager.getDiscriminatorColumn(c);
			if (discriminator != null) {
				cols.put(discriminator, "VARCHAR(64)");
			}
			for (PropertiedObject.Property p : PersistenceManager.getProperties(c)) {
				// Seed rows may leave out the state of an active row.
				cols.put(p.getColumn(), sqlType(p) + (p.getColumn().equals("system_state") ? " DEFAULT 'ACTIVE'" : ""));
			}
		}
		List<String> result = new ArrayList<String>();
		for (Map.Entry<String, Map<String, String>> t : tables.entrySet()) {
			if (existing.contains(t.getKey())) {
				for (Map.Entry<String, String> col : t.getValue().entrySet()) {
					result.add("ALTER TABLE " + t.getKey() + " ADD COLUMN IF NOT EXISTS " + col.getKey() + " " + col.getValue());
				}
			} else {
				StringBuilder sql = new StringBuilder("CREATE TABLE " + t.getKey() + " (id BIGINT AUTO_INCREMENT PRIMARY KEY, "
						+ PersistenceManager.VERSION_COLUMN + " INT DEFAULT 0 NOT NULL");
				for (Map.Entry<String, String> col : t.getValue().entrySet()) {
					sql.append(", ").append(col.getKey()).append(' ').append(col.getValue());
				}
				result.add(sql.append(')').toString());
			}
		}
		return result;
	}

	static String sqlType(PropertiedObject.Property p) {
		Class<?> t = p.getType();
		if (p.isLink() || t == Long.class || t == long.class) {
			return "BIGINT";
		}
		if (t == Integer.class || t == int.class) {
			return "INT";
		}
		if (t == Double.class || t == double.class) {
			return "DOUBLE";
		}
		if (t == Float.class || t == float.class) {
			return "REAL";
		}
		if (t == BigDecimal.class) {
			return "DECIMAL(19,4)";
		}
		if (t == Boolean.class || t == boolean.class) {
			return "BOOLEAN";
		}
		if (t == java.sql.Date.class) {
			return "DATE";
		}
		if (t == java.sql.Time.class) {
			return "TIME";
		}
		if (java.util.Date.class.isAssignableFrom(t)) {
			return "TIMESTAMP";
		}
		if (t == byte[].class) {
			return "VARBINARY";
		}
		if (t.isEnum()) {
			return "VARCHAR(64)";
		}
		return "VARCHAR";
	}

	/** The statements of an SQL file: split at semicolons that end a line, outside quotes; -- comments skipped. */
	static List<String> splitStatements(InputStream in) throws IOException {
		List<String> result = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder current = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			if (current.length() == 0 && (line.trim().startsWith("--") || line.trim().length() == 0)) {
				continue;
			}
			current.append(line).append('\n');
			String text = current.toString().trim();
			if (text.endsWith(";") && countQuotes(text) % 2 == 0) {
				result.add(text.substring(0, text.length() - 1));
				current.setLength(0);
			}
		}
		reader.close();
		if (current.toString().trim().length() > 0) {
			result.add(current.toString().trim());
		}
		return result;
	}

	private static int countQuotes(String s) {
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '\'') {
				n++;
			}
		}
		return n;
	}
}
