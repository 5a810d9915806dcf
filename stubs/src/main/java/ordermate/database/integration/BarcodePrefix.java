// Stand-in for ordermate.database.integration.BarcodePrefix, a class of the missing framework.
package ordermate.database.integration;

public class BarcodePrefix {
	private final String name;
	private final String prefix;

	/** An internal barcode prefix: the group it marks (its name) and its leading digits. */
	public BarcodePrefix(String name, String prefix) {
		this.name = name;
		this.prefix = prefix;
	}

	public String getName() {
		return name;
	}

	public String getPrefix() {
		return prefix;
	}
}
