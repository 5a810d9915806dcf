// Stand-in for ordermate.database.workflow.AccountRedemptionResultStringifier: the title and message telling the user what an account barcode scan did.
package ordermate.database.workflow;

public class AccountRedemptionResultStringifier {
	private final WorkflowAccountScanRedemptionResult result;

	public AccountRedemptionResultStringifier(WorkflowAccountScanRedemptionResult result) {
		this.result = result;
	}

	public String getTitle() {
		switch (result.getStatus()) {
		case REDEEMED:
			return "Order Collected";
		case ALREADY_REDEEMED:
			return "Already Collected";
		default:
			return "Order Not Found";
		}
	}

	public String getInformationMessage() {
		switch (result.getStatus()) {
		case REDEEMED:
			return "Order " + result.getAccountLabel() + " has been marked as collected at " + result.getTerminalName() + ".";
		case ALREADY_REDEEMED:
			return "Order " + result.getAccountLabel() + " was already collected.";
		default:
			return "No order matches the scanned barcode.";
		}
	}
}
