// Stand-in for ordermate.database.delivery.StreetDirectoryReference: a street of the street directory (config_street_directory) with its map reference, postcode and delivery zone.
package ordermate.database.delivery;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.dbconstants.SystemState;

public class StreetDirectoryReference extends PersistentObject {
	public static final String TABLE_NAME = "config_street_directory";
	private static final String ACTIVE = "SELECT * FROM " + TABLE_NAME + " WHERE system_state = '" + SystemState.ACTIVE_STATE + "'";

	public static class Properties {
		public static final Property<String> STREET_NAME = new Property<String>(StreetDirectoryReference.class, "streetName", String.class);
		/** The abbreviated street type ("St", "Rd"). */
		public static final Property<String> STREET_TYPE = new Property<String>(StreetDirectoryReference.class, "streetType", String.class);
		public static final Property<String> SUBURB = new Property<String>(StreetDirectoryReference.class, "suburb", String.class);
		public static final Property<String> POSTCODE = new Property<String>(StreetDirectoryReference.class, "postcode", String.class);
		/** The street directory map reference, e.g. "2F C4". */
		public static final Property<String> DIRECTORY_REFERENCE = new Property<String>(StreetDirectoryReference.class, "directoryReference", String.class);
		public static final Property<DeliveryZone> ZONE = new Property<DeliveryZone>(StreetDirectoryReference.class, "zone", DeliveryZone.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(StreetDirectoryReference.class, "systemState", String.class);
	}

	/** The active entry for the street (matched ignoring case), or null. */
	public static StreetDirectoryReference findStreetDir(String streetName, String streetType, String suburb) {
		return PersistenceManager.getObject(StreetDirectoryReference.class,
				ACTIVE + " AND LOWER(street_name) = LOWER(?) AND LOWER(street_type) = LOWER(?) AND LOWER(suburb) = LOWER(?) ORDER BY id", streetName, streetType,
				suburb);
	}

	/** The active entry for the street and postcode in the zone, or null. */
	public static StreetDirectoryReference findStreetDirectoryWithZone(String streetName, String streetType, String suburb, String postcode, DeliveryZone zone) {
		return PersistenceManager.getObject(StreetDirectoryReference.class, ACTIVE + " AND LOWER(street_name) = LOWER(?) AND LOWER(street_type) = LOWER(?)"
				+ " AND LOWER(suburb) = LOWER(?) AND postcode = ? AND fk_" + DeliveryZone.TABLE_NAME + " = ? ORDER BY id", streetName, streetType, suburb, postcode,
				zone.getID());
	}

	public String getStreetName() {
		return get(Properties.STREET_NAME);
	}

	public void setStreetName(String name) {
		set(Properties.STREET_NAME, name);
	}

	public String getStreetType() {
		return get(Properties.STREET_TYPE);
	}

	public void setStreetType(String type) {
		set(Properties.STREET_TYPE, type);
	}

	public String getSuburb() {
		return get(Properties.SUBURB);
	}

	public void setSuburb(String suburb) {
		set(Properties.SUBURB, suburb);
	}

	public String getPostcode() {
		return get(Properties.POSTCODE);
	}

	public void setPostcode(String postcode) {
		set(Properties.POSTCODE, postcode);
	}

	public String getDirectoryReference() {
		return get(Properties.DIRECTORY_REFERENCE);
	}

	public DeliveryZone getZone() {
		return get(Properties.ZONE);
	}

	public void setZone(DeliveryZone zone) {
		set(Properties.ZONE, zone);
	}

	public void setSystemState(String state) {
		set(Properties.SYSTEM_STATE, state);
	}

	/** Whether the street's zone only warns before delivering. */
	public boolean isWarnPolicy() {
		return getZone() != null && getZone().getPolicy() == Policy.WARN;
	}

	public String getLabel() {
		return getStreetName() + " " + getStreetType() + ", " + getSuburb();
	}
}
