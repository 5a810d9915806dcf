// Stand-in for ordermate.database.integration.online.EtaMode: how the ready time of an online order is set when it is saved.
package ordermate.database.integration.online;

import au.com.ordermate.persistence.Displayable;

public enum EtaMode implements Displayable {
	USE_CURRENT("Use current ETA"), ALWAYS_ASK("Always ask"), ASK_UNPAID("Ask when unpaid");

	private final String label;

	EtaMode(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public String getIcon() {
		return null;
	}

	public java.awt.Color getBackgroundColor() {
		return null;
	}

	public java.awt.Color getForegroundColor() {
		return null;
	}
}
