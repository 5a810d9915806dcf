// Stand-in for ordermate.database.users.User, a class of the missing framework.
package ordermate.database.users;

public class User {
}
