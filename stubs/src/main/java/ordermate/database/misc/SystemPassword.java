// Stand-in for ordermate.database.misc.SystemPassword: the support password of an application (system_password), kept as a SHA-256 digest.
package ordermate.database.misc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class SystemPassword extends PersistentObject {
	public static final String TABLE_NAME = "system_password";

	public static class Properties {
		public static final Property<ApplicationType> APPLICATION_TYPE = new Property<ApplicationType>(SystemPassword.class, "applicationType", ApplicationType.class);
		/** SHA-256 of the password, in lower-case hex. */
		public static final Property<String> PASSWORD_HASH = new Property<String>(SystemPassword.class, "passwordHash", String.class);
	}

	/** Whether the text is the application's system password. */
	public static boolean validate(String password, ApplicationType type) {
		if (password == null || password.length() == 0) {
			return false;
		}
		return PersistenceManager.getObject(SystemPassword.class, "SELECT * FROM " + TABLE_NAME + " WHERE application_type = ? AND password_hash = ?",
				type.name(), sha256(password)) != null;
	}

	static String sha256(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
