// Stand-in for ordermate.database.misc.resource.ConfigResourceSet: a named set of display resources (config_resource_set): adverts, banners, backgrounds.
package ordermate.database.misc.resource;

import java.util.List;

import au.com.ordermate.persistence.PersistentObject;

public class ConfigResourceSet extends PersistentObject {
	public static final String TABLE_NAME = "config_resource_set";

	public static class Properties {
		public static final Property<String> LABEL = new Property<String>(ConfigResourceSet.class, "label", String.class);
		public static final Property<String> DESCRIPTION = new Property<String>(ConfigResourceSet.class, "description", String.class);
	}

	ConfigResourceSet() {
	}

	public ConfigResourceSet(String label, String description) {
		set(Properties.LABEL, label);
		set(Properties.DESCRIPTION, description);
	}

	public String getLabel() {
		return get(Properties.LABEL);
	}

	public List<ConfigResource> getResources() {
		return getChildren(ConfigResource.class, ConfigResource.Properties.RESOURCE_SET);
	}

	/** The resource of that label, or null. */
	public ConfigResource getResource(String label) {
		for (ConfigResource resource : getResources()) {
			if (label.equals(resource.getLabel())) {
				return resource;
			}
		}
		return null;
	}

	/** Adds the resource; it is saved with the set. */
	public void addResource(ConfigResource resource) {
		resource.setResourceSet(this);
		getResources().add(resource);
	}

	/** Removes the resource and deletes it. */
	public void removeResource(ConfigResource resource) {
		getResources().remove(resource);
		resource.delete();
	}
}
