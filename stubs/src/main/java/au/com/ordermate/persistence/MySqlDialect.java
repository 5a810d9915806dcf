// Part of the persistence stand-in: turns the MySQL habits of the code's SQL into what H2 (MySQL mode) runs.
package au.com.ordermate.persistence;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.api.Interval;

/**
 * Three rewrites: && becomes AND, "interval 3 day" gets its number quoted (INTERVAL '3' DAY), and a grouped or
 * aggregate SELECT may name plain columns that are not grouped (MySQL then takes any row's value):
 * those are wrapped in ANY_VALUE(...), in the select list and in ORDER BY, at every nesting level.
 */
public class MySqlDialect {
	private static final Pattern INTERVAL = Pattern.compile("(?i)\\binterval\\s+(\\d+)\\s+(year|month|day|hour|minute|second)\\b");
	private static final Pattern COLUMN = Pattern.compile("[A-Za-z_][\\w]*(\\.[A-Za-z_][\\w]*)?");
	private static final Pattern AGGREGATE = Pattern.compile("(?i)\\b(count|sum|avg|min|max|any_value)\\s*\\(");
	private static final String[] CLAUSES = { "select", "from", "where", "group by", "having", "order by", "limit" };

	static String translate(String sql) {
		if (sql.contains("&&")) {
			sql = andOperator(sql);
		}
		Matcher m = INTERVAL.matcher(sql);
		if (m.find()) {
			sql = m.replaceAll("INTERVAL '$1' $2");
		}
		return sql.toLowerCase(Locale.ROOT).contains("select") ? query(sql) : sql;
	}

	private static String andOperator(String sql) {
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			if (c == '\'' || c == '"' || c == '`') {
				int end = skipQuoted(sql, i);
				out.append(sql, i, end);
				i = end;
			} else if (sql.startsWith("&&", i)) {
				out.append(" AND ");
				i += 2;
			} else {
				out.append(c);
				i++;
			}
		}
		return out.toString();
	}

	/** MySQL's DATE_SUB(time, INTERVAL 'n' unit). */
	public static Timestamp dateSub(Timestamp time, Interval interval) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		String unit = interval.getQualifier().name();
		int field = unit.equals("YEAR") ? Calendar.YEAR : unit.equals("MONTH") ? Calendar.MONTH
				: unit.equals("DAY") ? Calendar.DAY_OF_MONTH : unit.equals("HOUR") ? Calendar.HOUR_OF_DAY
				: unit.equals("MINUTE") ? Calendar.MINUTE : Calendar.SECOND;
		cal.add(field, (int) (interval.isNegative() ? interval.getLeading() : -interval.getLeading()));
		return new Timestamp(cal.getTimeInMillis());
	}

	/** Rewrites the nested queries first (each bracket holding a SELECT), then this level. */
	private static String query(String sql) {
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			if (c == '\'' || c == '"' || c == '`') {
				int end = skipQuoted(sql, i);
				out.append(sql, i, end);
				i = end;
			} else if (c == '(') {
				int end = closing(sql, i);
				String inner = sql.substring(i + 1, end);
				out.append('(').append(query(inner)).append(')');
				i = end + 1;
			} else {
				out.append(c);
				i++;
			}
		}
		return level(out.toString());
	}

	/** Rewrites one SELECT whose brackets are already done. */
	private static String level(String sql) {
		String masked = mask(sql);
		String lower = masked.toLowerCase(Locale.ROOT);
		int[] at = new int[CLAUSES.length];
		for (int k = 0; k < CLAUSES.length; k++) {
			at[k] = keyword(lower, CLAUSES[k]);
		}
		if (at[0] < 0 || at[1] < 0) {
			return sql;
		}
		List<String> groups = items(sql, masked, at, 3);
		List<String> selects = items(sql, masked, at, 0);
		boolean aggregate = !groups.isEmpty();
		for (String s : selects) {
			aggregate |= AGGREGATE.matcher(s).find();
		}
		if (!aggregate) {
			return sql;
		}
		List<String> groupKeys = new ArrayList<String>();
		for (String g : groups) {
			groupKeys.add(g.trim().toLowerCase(Locale.ROOT));
		}
		List<String> aliases = new ArrayList<String>();
		List<String> newSelects = new ArrayList<String>();
		for (String s : selects) {
			String[] exprAlias = splitAlias(s.trim());
			aliases.add(exprAlias[1].toLowerCase(Locale.ROOT));
			if (loose(exprAlias[0], groupKeys)) {
				newSelects.add("ANY_VALUE(" + exprAlias[0] + ") AS " + exprAlias[1]);
			} else {
				newSelects.add(s.trim());
			}
		}
		List<String> orders = items(sql, masked, at, 5);
		List<String> newOrders = new ArrayList<String>();
		for (String o : orders) {
			String t = o.trim();
			String dir = "";
			String tl = t.toLowerCase(Locale.ROOT);
			if (tl.endsWith(" desc") || tl.endsWith(" asc")) {
				dir = t.substring(t.lastIndexOf(' '));
				t = t.substring(0, t.lastIndexOf(' ')).trim();
			}
			boolean isAlias = aliases.contains(t.toLowerCase(Locale.ROOT));
			newOrders.add((!isAlias && loose(t, groupKeys) ? "ANY_VALUE(" + t + ")" : t) + dir);
		}
		StringBuilder result = new StringBuilder(sql.substring(0, at[0] + 6)).append(' ').append(join(newSelects)).append(' ');
		result.append(sql.substring(at[1], at[5] >= 0 ? at[5] : sql.length()));
		if (at[5] >= 0) {
			result.append("ORDER BY ").append(join(newOrders)).append(' ');
			result.append(at[6] > at[5] ? sql.substring(at[6]) : "");
		}
		return result.toString();
	}

	/** A plain column that is not grouped by. */
	private static boolean loose(String expr, List<String> groupKeys) {
		String e = expr.trim().toLowerCase(Locale.ROOT);
		if (!COLUMN.matcher(e).matches() || groupKeys.contains(e)) {
			return false;
		}
		String bare = e.substring(e.indexOf('.') + 1);
		for (String g : groupKeys) {
			if (g.equals(bare) || g.endsWith("." + e)) {
				return false;
			}
		}
		return true;
	}

	/** {expression, alias}: the alias is the given one, else the column's own name. */
	private static String[] splitAlias(String item) {
		String masked = mask(item).toLowerCase(Locale.ROOT);
		int as = masked.lastIndexOf(" as ");
		if (as > 0) {
			return new String[] { item.substring(0, as).trim(), item.substring(as + 4).trim() };
		}
		return new String[] { item, item.substring(item.indexOf('.') + 1) };
	}

	/** The comma-separated items of clause k (up to the next clause found after it). */
	private static List<String> items(String sql, String masked, int[] at, int k) {
		List<String> result = new ArrayList<String>();
		if (at[k] < 0) {
			return result;
		}
		int start = at[k] + CLAUSES[k].length();
		int end = sql.length();
		for (int j = k + 1; j < CLAUSES.length; j++) {
			if (at[j] > start) {
				end = at[j];
				break;
			}
		}
		int from = start;
		for (int i = start; i <= end; i++) {
			if (i == end || masked.charAt(i) == ',') {
				if (sql.substring(from, i).trim().length() > 0) {
					result.add(sql.substring(from, i));
				}
				from = i + 1;
			}
		}
		return result;
	}

	private static String join(List<String> items) {
		StringBuilder sb = new StringBuilder();
		for (String s : items) {
			sb.append(sb.length() == 0 ? "" : ", ").append(s);
		}
		return sb.toString();
	}

	/** The first position of a keyword (whole word, any case) in masked text, or -1. */
	private static int keyword(String lowerMasked, String word) {
		Matcher m = Pattern.compile("\\b" + word.replace(" ", "\\s+") + "\\b").matcher(lowerMasked);
		return m.find() ? m.start() : -1;
	}

	/** The text with quoted and bracketed parts blanked out (same length), so only this level shows. */
	private static String mask(String sql) {
		StringBuilder out = new StringBuilder(sql);
		int i = 0;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			int end = i + 1;
			if (c == '\'' || c == '"' || c == '`') {
				end = skipQuoted(sql, i);
			} else if (c == '(') {
				end = closing(sql, i) + 1;
			}
			if (end > i + 1) {
				for (int j = i + 1; j < end - 1; j++) {
					out.setCharAt(j, ' ');
				}
			}
			i = end;
		}
		return out.toString();
	}

	private static int skipQuoted(String sql, int start) {
		char q = sql.charAt(start);
		int i = start + 1;
		while (i < sql.length()) {
			if (sql.charAt(i) == q) {
				if (i + 1 < sql.length() && sql.charAt(i + 1) == q) {
					i += 2;
					continue;
				}
				return i + 1;
			}
			i++;
		}
		return sql.length();
	}

	private static int closing(String sql, int open) {
		int depth = 0;
		int i = open;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			if (c == '\'' || c == '"' || c == '`') {
				i = skipQuoted(sql, i);
				continue;
			}
			if (c == '(') {
				depth++;
			} else if (c == ')' && --depth == 0) {
				return i;
			}
			i++;
		}
		return sql.length() - 1;
	}
}
