// Part of the persistence stand-in: raw SQL access to the in-process database (the remote delegate's place).
package au.com.ordermate.persistence;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PersistenceDelegate {
	/** The rows of a query, each an array of its column values. */
	public Object[][] executeQuery(String sql, Object[] params) {
		synchronized (PersistenceManager.class) {
			try {
				PreparedStatement ps = PersistenceManager.prepare(sql, params);
				ResultSet rs = ps.executeQuery();
				int n = rs.getMetaData().getColumnCount();
				List<Object[]> rows = new ArrayList<Object[]>();
				while (rs.next()) {
					Object[] row = new Object[n];
					for (int i = 0; i < n; i++) {
						row[i] = rs.getObject(i + 1);
					}
					rows.add(row);
				}
				ps.close();
				return rows.toArray(new Object[rows.size()][]);
			} catch (SQLException e) {
				throw new RuntimeException("Query failed: " + sql, e);
			}
		}
	}
}
