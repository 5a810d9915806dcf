// Stand-in for ordermate.database.Lockable, a class of the missing framework.
package ordermate.database;

public class Lockable {
}
