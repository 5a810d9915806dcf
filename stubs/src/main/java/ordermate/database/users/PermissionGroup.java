// Stand-in for ordermate.database.users.PermissionGroup, a class of the missing framework.
package ordermate.database.users;

public class PermissionGroup {
}
