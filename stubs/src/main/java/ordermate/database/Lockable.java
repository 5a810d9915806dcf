// Stand-in for ordermate.database.Lockable: an object a user holds locked while working on it.
package ordermate.database;

import au.com.ordermate.persistence.Displayable;
import ordermate.database.users.User;

public interface Lockable extends Displayable {
	/** The user holding the lock, or null. */
	User getUser();

	/** Locks it for the user; false if someone else holds it. */
	boolean lock(User user);

	void unlock();
}
