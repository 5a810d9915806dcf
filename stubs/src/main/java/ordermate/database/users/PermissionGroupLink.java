// Stand-in for ordermate.database.users.PermissionGroupLink, a class of the missing framework.
package ordermate.database.users;

public class PermissionGroupLink {
}
