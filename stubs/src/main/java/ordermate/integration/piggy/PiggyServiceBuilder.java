// Stand-in for ordermate.integration.piggy.PiggyServiceBuilder: the store and terminal a property-system service speaks for.
package ordermate.integration.piggy;

public class PiggyServiceBuilder {
	private String storeId;
	private Long terminalId;
	private String terminalName;

	public PiggyServiceBuilder setStoreId(String storeId) {
		this.storeId = storeId;
		return this;
	}

	public PiggyServiceBuilder setTerminalId(Long terminalId) {
		this.terminalId = terminalId;
		return this;
	}

	public PiggyServiceBuilder setTerminalName(String terminalName) {
		this.terminalName = terminalName;
		return this;
	}

	public PiggyService build() {
		return new PiggyService(storeId, terminalId, terminalName);
	}
}
