// Stand-in for ordermate.database.workflow.WorkflowAccountScanRedemptionResult: what scanning an account's barcode did: the order collected, already collected, or not found.
package ordermate.database.workflow;

import java.io.Serializable;

public class WorkflowAccountScanRedemptionResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum Status {
		REDEEMED, ALREADY_REDEEMED, NOT_FOUND
	}

	private final Status status;
	private final String accountLabel;
	private final String terminalName;

	public WorkflowAccountScanRedemptionResult(Status status, String accountLabel, String terminalName) {
		this.status = status;
		this.accountLabel = accountLabel;
		this.terminalName = terminalName;
	}

	public Status getStatus() {
		return status;
	}

	public String getAccountLabel() {
		return accountLabel;
	}

	/** The terminal the scan was made at. */
	public String getTerminalName() {
		return terminalName;
	}
}
