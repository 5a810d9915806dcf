// Stand-in for ordermate.database.users.Permission, a class of the missing framework.
package ordermate.database.users;

public class Permission {
}
