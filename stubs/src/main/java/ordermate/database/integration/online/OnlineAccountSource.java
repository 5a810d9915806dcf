// Stand-in for ordermate.database.integration.online.OnlineAccountSource: the online ordering partners an order can come from.
package ordermate.database.integration.online;

public enum OnlineAccountSource {
	EAT_NOW("eatnow"), I_TAKEAWAY("itakeaway"), MENU_LOG("menulog"), MENU_MATE("menumate"), OPEN_ORDER("openorder");

	private final String sourceName;

	OnlineAccountSource(String sourceName) {
		this.sourceName = sourceName;
	}

	/** The partner of an account's source text (lower case, spaces and underscores ignored), or null. */
	public static OnlineAccountSource getForName(String name) {
		String key = name.toLowerCase().replace(" ", "").replace("_", "");
		for (OnlineAccountSource source : values()) {
			if (source.sourceName.equals(key)) {
				return source;
			}
		}
		return null;
	}
}
