// Stand-in for ordermate.database.inventory.InventoryProfile: a menu, the top-level menu groups offered to some account types on some terminals.
package ordermate.database.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.AccountType;

public class InventoryProfile extends PersistentObject {
	public static final String TABLE_NAME = "inventory_profile";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(InventoryProfile.class, "ID", Long.class, "id");
		public static final Property<String> LABEL = new Property<String>(InventoryProfile.class, "label", String.class);
		/** Comma-separated names of the account types that order from this menu ("tableType,barTabType"). */
		public static final Property<String> ACCOUNT_TYPES = new Property<String>(InventoryProfile.class, "accountTypes", String.class);
		/** Comma-separated ids of the terminals it is for; empty means every terminal. */
		public static final Property<String> TERMINALS = new Property<String>(InventoryProfile.class, "terminals", String.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(InventoryProfile.class, "systemState", String.class);
	}

	/** Top-level groups by profile id, and every group by id, as loaded by cacheMenuGroups. */
	private static final Map<Long, List<InventoryGroup>> cachedProfileGroups = new HashMap<Long, List<InventoryGroup>>();
	private static final Map<Long, InventoryGroup> cachedGroups = new HashMap<Long, InventoryGroup>();
	/** The terminal and the menu-table fingerprint the cache was built for. */
	private static Long cachedTerminalID;
	private static String cachedStamp;

	public InventoryProfile() {
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public void setLabel(String label) {
		set(Properties.LABEL, label);
	}

	public String getAccountTypes() {
		return get(Properties.ACCOUNT_TYPES);
	}

	public String getTerminals() {
		return get(Properties.TERMINALS);
	}

	private static List<String> split(String list) {
		List<String> result = new ArrayList<String>();
		if (list != null) {
			for (String s : Arrays.asList(list.split(","))) {
				if (s.trim().length() > 0) {
					result.add(s.trim());
				}
			}
		}
		return result;
	}

	boolean isForTerminal(Terminal terminal) {
		List<String> terminals = split(getTerminals());
		return terminals.isEmpty() || (terminal != null && terminals.contains(String.valueOf(terminal.getID())));
	}

	boolean isForAccountType(AccountType type) {
		return type != null && split(getAccountTypes()).contains(type.name());
	}

	static List<InventoryProfile> getProfiles() {
		return PersistenceManager.getObjectList(InventoryProfile.class, Query.select(InventoryProfile.class)
				.active(InventoryProfile.class).orderBy(Properties.ID).toString());
	}

	/** The menu for the account type on the terminal: one naming the terminal wins over one for every terminal; null if none. */
	public static InventoryProfile getProfile(AccountType type, Terminal terminal) {
		InventoryProfile forAll = null;
		for (InventoryProfile profile : getProfiles()) {
			if (profile.isForAccountType(type) && profile.isForTerminal(terminal)) {
				if (!split(profile.getTerminals()).isEmpty()) {
					return profile;
				}
				if (forAll == null) {
					forAll = profile;
				}
			}
		}
		return forAll;
	}

	/** The top-level groups of the profile in sequence (the cached ones when loaded); none for no profile. */
	public static List<InventoryGroup> getProfileGroups(InventoryProfile profile) {
		if (profile == null) {
			return new ArrayList<InventoryGroup>();
		}
		synchronized (cachedProfileGroups) {
			List<InventoryGroup> cached = cachedProfileGroups.get(profile.getID());
			if (cached != null) {
				return new ArrayList<InventoryGroup>(cached);
			}
		}
		return PersistenceManager.getObjectList(InventoryGroup.class, Query.select(InventoryGroup.class)
				.equals(InventoryGroup.Properties.PROFILE, profile).isNull(InventoryGroup.Properties.PARENT_GROUP)
				.active(InventoryGroup.class).orderBy(InventoryGroup.Properties.SEQUENCE).toString());
	}

	/** The top-level groups of the profile that are active in the context. */
	public static List<InventoryGroup> getProfileGroups(TriggerActivationContext context, InventoryProfile profile) {
		List<InventoryGroup> active = new ArrayList<InventoryGroup>();
		for (InventoryGroup group : getProfileGroups(profile)) {
			if (group.isActive(context)) {
				active.add(group);
			}
		}
		return active;
	}

	public List<InventoryGroup> getActiveProfileGroups(TriggerActivationContext context) {
		return getProfileGroups(context, this);
	}

	/** The active top-level groups, and with includeSubgroups every active group below them too (parents first). */
	public List<InventoryGroup> getActiveProfileGroups(TriggerActivationContext context, boolean includeSubgroups) {
		List<InventoryGroup> result = new ArrayList<InventoryGroup>();
		for (InventoryGroup group : getActiveProfileGroups(context)) {
			result.add(group);
			if (includeSubgroups) {
				addActiveSubgroups(group, context, result);
			}
		}
		return result;
	}

	private static void addActiveSubgroups(InventoryGroup group, TriggerActivationContext context, List<InventoryGroup> result) {
		for (InventoryGroup sub : group.getActiveSubgroups(context)) {
			result.add(sub);
			addActiveSubgroups(sub, context, result);
		}
	}

	/** The items of this menu marked for the quick-sale root screen, when the menu is for the terminal. */
	public List<InventoryItem> getQuickSaleItems(Terminal terminal) {
		List<InventoryItem> items = new ArrayList<InventoryItem>();
		if (isForTerminal(terminal)) {
			List<InventoryGroup> groups = new ArrayList<InventoryGroup>();
			for (InventoryGroup group : getProfileGroups(this)) {
				groups.add(group);
				addAllSubgroups(group, groups);
			}
			for (InventoryGroup group : groups) {
				for (InventoryItem item : group.getItems()) {
					if (item.isQuickSale()) {
						items.add(item);
					}
				}
			}
		}
		return items;
	}

	private static void addAllSubgroups(InventoryGroup group, List<InventoryGroup> result) {
		for (InventoryGroup sub : group.getSubGroups()) {
			result.add(sub);
			addAllSubgroups(sub, result);
		}
	}

	public boolean isInventoryGroupsPreloaded() {
		synchronized (cachedProfileGroups) {
			return cachedProfileGroups.containsKey(getID());
		}
	}

	/** The loaded instance of the group (menus compare groups by identity), or the group itself when not loaded. */
	public InventoryGroup getCachedGroup(InventoryGroup group) {
		synchronized (cachedProfileGroups) {
			InventoryGroup cached = cachedGroups.get(group.getID());
			return cached == null ? group : cached;
		}
	}

	/** A fingerprint of the menu tables: it changes when a menu row is added, removed or saved. */
	private static String getMenuStamp() {
		StringBuilder sb = new StringBuilder();
		String[] tables = { InventoryProfile.TABLE_NAME, InventoryGroup.TABLE_NAME, InventoryItem.TABLE_NAME,
				InventoryItemUnit.TABLE_NAME, UnitPriceLevel.TABLE_NAME };
		for (String table : tables) {
			Object[][] rows = PersistenceManager.getPersistenceDelegate().executeQuery(
					"SELECT COUNT(*), COALESCE(SUM(row_version), 0), COALESCE(MAX(id), 0) FROM " + table, new Object[0]);
			sb.append(rows[0][0]).append('/').append(rows[0][1]).append('/').append(rows[0][2]).append(';');
		}
		return sb.toString();
	}

	/** True when the terminal has a menu and the loaded menus are missing, for another terminal, or out of date. */
	public static boolean shouldCacheMenus(Terminal terminal) {
		boolean hasMenu = false;
		for (InventoryProfile profile : getProfiles()) {
			hasMenu |= profile.isForTerminal(terminal);
		}
		synchronized (cachedProfileGroups) {
			return hasMenu && (cachedTerminalID == null || !cachedTerminalID.equals(terminal.getID())
					|| !getMenuStamp().equals(cachedStamp));
		}
	}

	/** A task that loads the group tree, items, units and prices of every menu for the terminal. */
	public static MenuCacheTask cacheMenuGroups(Terminal terminal) {
		return new MenuCacheTask(terminal);
	}

	public static class MenuCacheTask extends AbstractTask {
		private final Terminal terminal;
		private List<InventoryProfile> profiles;

		MenuCacheTask(Terminal terminal) {
			this.terminal = terminal;
		}

		public String getName() {
			return "Loading menus";
		}

		private List<InventoryProfile> getTerminalProfiles() {
			if (profiles == null) {
				profiles = new ArrayList<InventoryProfile>();
				for (InventoryProfile profile : getProfiles()) {
					if (profile.isForTerminal(terminal)) {
						profiles.add(profile);
					}
				}
			}
			return profiles;
		}

		public int getTotalSubTasks() {
			return getTerminalProfiles().size();
		}

		/** Runs on the calling thread. */
		public void run() {
			try {
				performTask();
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		protected void performTask() throws Exception {
			String stamp = getMenuStamp();
			Map<Long, List<InventoryGroup>> profileGroups = new HashMap<Long, List<InventoryGroup>>();
			Map<Long, InventoryGroup> groups = new HashMap<Long, InventoryGroup>();
			synchronized (cachedProfileGroups) {
				cachedProfileGroups.clear();
				cachedGroups.clear();
			}
			for (InventoryProfile profile : getTerminalProfiles()) {
				List<InventoryGroup> top = getProfileGroups(profile);
				List<InventoryGroup> all = new ArrayList<InventoryGroup>(top);
				for (InventoryGroup group : top) {
					addAllSubgroups(group, all);
				}
				for (InventoryGroup group : all) {
					groups.put(group.getID(), group);
					group.getCombos();
					for (InventoryItem item : group.getItems()) {
						for (InventoryItemUnit unit : item.getUnits()) {
							unit.getPrices();
							unit.getOptionGroupLinks();
						}
					}
				}
				profileGroups.put(profile.getID(), top);
				emitProgress();
			}
			synchronized (cachedProfileGroups) {
				cachedProfileGroups.putAll(profileGroups);
				cachedGroups.putAll(groups);
				cachedTerminalID = terminal.getID();
				cachedStamp = stamp;
			}
		}
	}
}
