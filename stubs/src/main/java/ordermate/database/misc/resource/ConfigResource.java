// Stand-in for ordermate.database.misc.resource.ConfigResource: an image or animation file shown on a display (config_resource), with how long it shows.
package ordermate.database.misc.resource;

import au.com.ordermate.persistence.PersistentObject;

public class ConfigResource extends PersistentObject {
	public static final String TABLE_NAME = "config_resource";

	public static class Properties {
		public static final Property<String> LABEL = new Property<String>(ConfigResource.class, "label", String.class);
		public static final Property<ConfigResourceSet> RESOURCE_SET = new Property<ConfigResourceSet>(ConfigResource.class, "resourceSet", ConfigResourceSet.class);
		/** A resource path or a file path. */
		public static final Property<String> RESOURCE_PATH = new Property<String>(ConfigResource.class, "resourcePath", String.class);
		public static final Property<ConfigResourceType> RESOURCE_TYPE = new Property<ConfigResourceType>(ConfigResource.class, "resourceType", ConfigResourceType.class);
		/** How long it shows, or null/0 for the default. */
		public static final Property<Long> MILLI_SECONDS = new Property<Long>(ConfigResource.class, "milliSeconds", Long.class);
	}

	ConfigResource() {
	}

	public ConfigResource(String label, ConfigResourceType type) {
		set(Properties.LABEL, label);
		set(Properties.RESOURCE_TYPE, type);
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public String getResourcePath() {
		return get(Properties.RESOURCE_PATH);
	}

	public void setResourcePath(String path) {
		set(Properties.RESOURCE_PATH, path);
	}

	public ConfigResourceType getResourceType() {
		return get(Properties.RESOURCE_TYPE);
	}

	public void setResourceType(ConfigResourceType type) {
		set(Properties.RESOURCE_TYPE, type);
	}

	public Long getMilliSeconds() {
		return get(Properties.MILLI_SECONDS);
	}

	public void setResourceSet(ConfigResourceSet set) {
		set(Properties.RESOURCE_SET, set);
	}
}
