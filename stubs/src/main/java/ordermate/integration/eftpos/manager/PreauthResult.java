// Stand-in for ordermate.integration.eftpos.manager.PreauthResult: what an EFTPOS unit answered to a pre-authorisation request.
package ordermate.integration.eftpos.manager;

import ordermate.database.hardware.eftpos.EftposStatus;

public class PreauthResult {
	private final PreauthRequest request;
	private final EftposStatus status;
	private final String explicitError;
	private final String reference;

	public PreauthResult(PreauthRequest request, EftposStatus status, String explicitError, String reference) {
		this.request = request;
		this.status = status;
		this.explicitError = explicitError;
		this.reference = reference;
	}

	public PreauthRequest getRequest() {
		return request;
	}

	public EftposStatus getEftposStatus() {
		return status;
	}

	public String getExplicitError() {
		return explicitError;
	}

	/** The unit's reference for an approved request. */
	public String getReference() {
		return reference;
	}
}
