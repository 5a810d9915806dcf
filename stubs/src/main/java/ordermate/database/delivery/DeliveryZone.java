// Stand-in for ordermate.database.delivery.DeliveryZone: a delivery area (config_delivery_zone) with its policy: deliver, warn or refuse.
package ordermate.database.delivery;

import java.util.List;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;

public class DeliveryZone extends PersistentObject {
	public static final String TABLE_NAME = "config_delivery_zone";

	public static class Properties {
		public static final Property<String> LABEL = new Property<String>(DeliveryZone.class, "label", String.class);
		public static final Property<Policy> POLICY = new Property<Policy>(DeliveryZone.class, "policy", Policy.class);
	}

	public static List<DeliveryZone> findAll() {
		return PersistenceManager.getObjectList(DeliveryZone.class, "SELECT * FROM " + TABLE_NAME + " ORDER BY label");
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public String toString() {
		return getLabel();
	}

	public Policy getPolicy() {
		Policy policy = get(Properties.POLICY);
		return policy == null ? Policy.ALLOW : policy;
	}
}
