// Stand-in for ordermate.database.users.AllPermissions, a class of the missing framework.
package ordermate.database.users;

public class AllPermissions {
}
