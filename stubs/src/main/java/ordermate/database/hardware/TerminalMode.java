// Stand-in for ordermate.database.hardware.TerminalMode: one mode of a terminal ("Tables", "Quick Sale", ...), shown as a tab.
package ordermate.database.hardware;

public class TerminalMode {
	private final String mode;

	public TerminalMode(String mode) {
		this.mode = mode;
	}

	public String getMode() {
		return mode;
	}

	public String getLabel() {
		return mode;
	}

	public String toString() {
		return mode;
	}
}
