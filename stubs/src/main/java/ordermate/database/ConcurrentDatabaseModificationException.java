// Stand-in for ordermate.database.ConcurrentDatabaseModificationException, a class of the missing framework.
package ordermate.database;

public class ConcurrentDatabaseModificationException {
}
