// Stand-in for ordermate.startup.PermissionsStartupTask: makes sure every permission the program checks (AllPermissions) has its row in the permission table.
package ordermate.startup;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.persistence.PersistenceManager;

import ordermate.OrderMate;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.Permission;

public class PermissionsStartupTask extends AbstractTask {
	public String getName() {
		return "Checking permissions";
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	protected void performTask() throws Exception {
		Set<String> known = new HashSet<String>();
		for (Object[] row : PersistenceManager.getPersistenceDelegate().executeQuery("SELECT name FROM " + Permission.TABLE_NAME, null)) {
			known.add((String) row[0]);
		}
		int added = 0;
		for (Field field : AllPermissions.class.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == Permission.class) {
				String name = ((Permission) field.get(null)).getName();
				if (known.add(name)) {
					PersistenceManager.executeUpdate("INSERT INTO " + Permission.TABLE_NAME + " (name) VALUES (?)", new Object[] { name });
					added++;
				}
			}
		}
		OrderMate.LOG.info(known.size() + " permissions, " + added + " added");
		emitProgress();
	}
}
