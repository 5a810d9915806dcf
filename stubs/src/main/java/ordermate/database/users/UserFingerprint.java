// Stand-in for ordermate.database.users.UserFingerprint: an enrolled fingerprint template of a user (config_user_fingerprint).
package ordermate.database.users;

import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class UserFingerprint extends PersistentObject {
	public static final String TABLE_NAME = "config_user_fingerprint";

	public enum Finger {
		LeftThumb, LeftIndex, LeftMiddle, LeftRing, LeftLittle, RightThumb, RightIndex, RightMiddle, RightRing, RightLittle
	}

	public static class Properties {
		public static final Property<User> USER = new Property<User>(UserFingerprint.class, "user", User.class);
		public static final Property<Finger> FINGER = new Property<Finger>(UserFingerprint.class, "finger", Finger.class);
		public static final Property<byte[]> TEMPLATE = new Property<byte[]>(UserFingerprint.class, "template", byte[].class);
	}

	UserFingerprint() {
	}

	public UserFingerprint(User user, Finger finger) {
		set(Properties.USER, user);
		set(Properties.FINGER, finger);
	}

	public static List<UserFingerprint> getFingerprintsForUser(User user) {
		return PersistenceManager.getObjectList(UserFingerprint.class, "SELECT * FROM " + TABLE_NAME + " WHERE fk_config_user = ?", user.getID());
	}

	public User getUser() {
		return get(Properties.USER);
	}

	public Finger getFinger() {
		return get(Properties.FINGER);
	}

	public byte[] getTemplate() {
		return get(Properties.TEMPLATE);
	}

	public void setTemplate(byte[] template) {
		set(Properties.TEMPLATE, template);
	}
}
