// Stand-in for ordermate.internationalization.Internationalization: English wording for each literal key (literals.properties beside this class) and the active locale's money and states.
package ordermate.internationalization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import ordermate.OrderMate;
import ordermate.internationalization.base.LocalizationProvider;

public class Internationalization {
	private static final Properties LITERALS = load();
	private static final LocalizationProvider ACTIVE = new LocalizationProvider(new Locale("en", "AU"));

	private static Properties load() {
		Properties literals = new Properties();
		try {
			InputStream in = Internationalization.class.getResourceAsStream("literals.properties");
			try {
				literals.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read literals.properties", e);
		}
		return literals;
	}

	/** The wording for the key; an unknown key is logged and shown as it is. */
	public static String getLiteralFor(String key) {
		String literal = LITERALS.getProperty(key);
		if (literal == null) {
			OrderMate.LOG.warn("No literal for key " + key);
			return key;
		}
		return literal;
	}

	/** The coins and notes of the active locale. */
	public static LocalizationProvider getActiveResourceBundleForMoney() {
		return ACTIVE;
	}

	/** The locale whose states and address format apply. */
	public static LocalizationProvider getActiveResourceBundleForState() {
		return ACTIVE;
	}
}
