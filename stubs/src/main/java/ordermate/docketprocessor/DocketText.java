// Part of the ordermate.docketprocessor stand-in: lays dockets out as plain text (a header, then each object as its fields or its label).
package ordermate.docketprocessor;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PropertiedObject;

import ordermate.database.hardware.Terminal;
import ordermate.database.misc.BusinessInfo;
import ordermate.database.users.User;

class DocketText {
	private final StringBuilder text = new StringBuilder();

	/** Starts with the business, the title, the time, and the terminal and user when known. */
	DocketText(String title, Terminal terminal, User user) {
		BusinessInfo business = BusinessInfo.getInstance();
		if (business != null && business.getName() != null) {
			text.append(business.getName()).append('\n');
		}
		text.append(title).append('\n').append(format(new Date()));
		if (terminal != null) {
			text.append("  ").append(terminal.getLabel());
		}
		if (user != null) {
			text.append("  ").append(user.getLabel());
		}
		text.append("\n\n");
	}

	DocketText line(String line) {
		text.append(line).append('\n');
		return this;
	}

	/** An entity or report row as "Field: value" lines; anything else as its label. */
	DocketText object(Object o) {
		if (o instanceof Collection) {
			for (Object each : (Collection<?>) o) {
				object(each);
			}
			return this;
		}
		if (o instanceof PropertiedObject) {
			for (PropertiedObject.Property p : PersistenceManager.getProperties(o.getClass())) {
				Object value = ((PropertiedObject) o).getPropertyValue(p);
				if (value != null && !"ID".equals(p.getName())) {
					text.append(words(p.getName())).append(": ").append(value(value)).append('\n');
				}
			}
			return line("");
		}
		return line(value(o));
	}

	static String value(Object value) {
		if (value instanceof Date) {
			return format((Date) value);
		}
		if (value instanceof Displayable) {
			return ((Displayable) value).getLabel();
		}
		return String.valueOf(value);
	}

	private static String format(Date date) {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date);
	}

	/** "creationTime" -> "Creation time". */
	private static String words(String beanName) {
		String spaced = beanName.replaceAll("([a-z0-9])([A-Z])", "$1 $2").toLowerCase();
		return Character.toUpperCase(spaced.charAt(0)) + spaced.substring(1);
	}

	public String toString() {
		return text.toString();
	}
}
