// Part of the ordermate.security stand-in: what the naggers keep per user (email address, accepted terms), in the properties file named by nagger.file in ZennerexConfig.ini.
package ordermate.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import au.com.ordermate.configuration.Config;

import ordermate.OrderMate;
import ordermate.database.users.User;

class UserNotes {
	private static File file() {
		String name = Config.getStringValue("nagger.file");
		return new File(name == null ? "user_nagger.properties" : name);
	}

	static synchronized String get(String what, User user) {
		return load().getProperty(what + "." + user.getID());
	}

	static synchronized void set(String what, User user, String value) {
		Properties notes = load();
		notes.setProperty(what + "." + user.getID(), value);
		try {
			OutputStream out = new FileOutputStream(file());
			try {
				notes.store(out, "Per user: email address, accepted terms of service");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			OrderMate.LOG.error("Cannot write " + file(), e);
		}
	}

	private static Properties load() {
		Properties notes = new Properties();
		if (file().exists()) {
			try {
				InputStream in = new FileInputStream(file());
				try {
					notes.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				OrderMate.LOG.error("Cannot read " + file(), e);
			}
		}
		return notes;
	}
}
