// Stand-in for ordermate.database.misc.StoreGroup: this store's identity within its head office group (the single row of system_store_group).
package ordermate.database.misc;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class StoreGroup extends PersistentObject {
	public static final String TABLE_NAME = "system_store_group";

	public static class Properties {
		public static final Property<Long> STORE_ID = new Property<Long>(StoreGroup.class, "storeId", Long.class);
		public static final Property<String> STORE_NAME = new Property<String>(StoreGroup.class, "storeName", String.class);
	}

	public static StoreGroup getInstance() {
		return PersistenceManager.getObject(StoreGroup.class, "SELECT * FROM " + TABLE_NAME + " ORDER BY id");
	}

	public Long getStoreId() {
		return get(Properties.STORE_ID);
	}

	public String getStoreName() {
		return get(Properties.STORE_NAME);
	}
}
