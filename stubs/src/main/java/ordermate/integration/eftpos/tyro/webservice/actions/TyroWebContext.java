// Stand-in for ordermate.integration.eftpos.tyro.webservice.actions.TyroWebContext: what a Tyro web-service action works with (toolkit, request, unit address, merchant and terminal ids, integration key).
package ordermate.integration.eftpos.tyro.webservice.actions;

import ordermate.database.hardware.eftpos.EftposRequest;
import ordermate.integration.eftpos.manager.EftposToolkit;

public class TyroWebContext {
	private final EftposToolkit toolkit;
	private final EftposRequest request;
	private final String address;
	private final String merchantId;
	private final String terminalId;
	private String integrationKey;
	private final boolean testing;

	public TyroWebContext(EftposToolkit toolkit, EftposRequest request, String address, String merchantId, String terminalId, String integrationKey,
			boolean testing) {
		this.toolkit = toolkit;
		this.request = request;
		this.address = address;
		this.merchantId = merchantId;
		this.terminalId = terminalId;
		this.integrationKey = integrationKey;
		this.testing = testing;
	}

	public EftposToolkit getToolkit() {
		return toolkit;
	}

	public EftposRequest getRequest() {
		return request;
	}

	public String getAddress() {
		return address;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public String getIntegrationKey() {
		return integrationKey;
	}

	public void setIntegrationKey(String key) {
		integrationKey = key;
	}

	public boolean isTesting() {
		return testing;
	}
}
