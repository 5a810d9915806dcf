// Stand-in for ordermate.database.users.UserFingerprint, a class of the missing framework.
package ordermate.database.users;

public class UserFingerprint {
	public static class Finger {
	}
}
