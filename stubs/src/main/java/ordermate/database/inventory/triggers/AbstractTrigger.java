// Stand-in for ordermate.database.inventory.triggers.AbstractTrigger: when a menu group, combo, option group or price level is available (account types, terminals, days, time of day, manual override).
package ordermate.database.inventory.triggers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;

public class AbstractTrigger extends PersistentObject {
	public static final String TABLE_NAME = "inventory_trigger";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(AbstractTrigger.class, "ID", Long.class, "id");
		public static final Property<String> LABEL = new Property<String>(AbstractTrigger.class, "label", String.class);
		/** Comma-separated account type names ("tableType"); empty means any. */
		public static final Property<String> ACCOUNT_TYPES = new Property<String>(AbstractTrigger.class, "accountTypes", String.class);
		/** Comma-separated terminal ids; empty means any. */
		public static final Property<String> TERMINALS = new Property<String>(AbstractTrigger.class, "terminals", String.class);
		/** Days of the week as digits, 1 Sunday to 7 Saturday ("23456" is Monday to Friday); empty means every day. */
		public static final Property<String> DAYS = new Property<String>(AbstractTrigger.class, "days", String.class);
		/** The day part as "HH:mm" times; an end before the start runs past midnight; empty means all day. */
		public static final Property<String> START_TIME = new Property<String>(AbstractTrigger.class, "startTime", String.class);
		public static final Property<String> END_TIME = new Property<String>(AbstractTrigger.class, "endTime", String.class);
		public static final Property<Boolean> CAN_OVERRIDE = new Property<Boolean>(AbstractTrigger.class, "canOverride", boolean.class);
		/** Null: judged by the rules; true or false: forced on or off. */
		public static final Property<Boolean> MANUAL_OVERRIDE = new Property<Boolean>(AbstractTrigger.class, "manualOverride", Boolean.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(AbstractTrigger.class, "systemState", String.class);
	}

	public AbstractTrigger() {
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public boolean isCanOverride() {
		return get(Properties.CAN_OVERRIDE);
	}

	public Boolean getManualOverride() {
		return get(Properties.MANUAL_OVERRIDE);
	}

	public void setManualOverride(Boolean override) {
		set(Properties.MANUAL_OVERRIDE, override);
	}

	private static boolean listAllows(String list, String value) {
		if (list == null || list.trim().length() == 0 || value == null) {
			return true;
		}
		List<String> values = Arrays.asList(list.replace(" ", "").split(","));
		return values.contains(value.replace(" ", ""));
	}

	private static int minutes(String hhmm) {
		String[] parts = hhmm.trim().split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	/** Whether the trigger is on in the context: a manual override decides, else every rule that is set must hold. */
	public boolean isActive(TriggerActivationContext context) {
		Boolean override = getManualOverride();
		if (override != null) {
			return override;
		}
		if (context.getAccountType() != null && !listAllows(get(Properties.ACCOUNT_TYPES), context.getAccountType().name())) {
			return false;
		}
		if (context.getTerminal() != null && !listAllows(get(Properties.TERMINALS), String.valueOf(context.getTerminal().getID()))) {
			return false;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(context.getDate());
		String days = get(Properties.DAYS);
		if (days != null && days.trim().length() > 0 && days.indexOf(Character.forDigit(cal.get(Calendar.DAY_OF_WEEK), 10)) < 0) {
			return false;
		}
		String start = get(Properties.START_TIME);
		String end = get(Properties.END_TIME);
		if (start != null && end != null && start.trim().length() > 0 && end.trim().length() > 0) {
			int now = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
			int from = minutes(start);
			int to = minutes(end);
			return from <= to ? (now >= from && now < to) : (now >= from || now < to);
		}
		return true;
	}
}
