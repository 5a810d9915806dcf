// Stand-in for ordermate.services.sales.WorkflowBarcodeExecutable: on the server, marks the account whose barcode was scanned (prefix, account id, check digit) as collected, once.
package ordermate.services.sales;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.Executable;
import au.com.ordermate.persistence.PersistenceManager;

import ordermate.database.integration.BarcodePrefix;
import ordermate.database.misc.BarcodeUtils;
import ordermate.database.sales.Account;
import ordermate.database.workflow.WorkflowAccountScanRedemptionResult;
import ordermate.database.workflow.WorkflowAccountScanRedemptionResult.Status;

public class WorkflowBarcodeExecutable implements Executable {
	private final String barcode;
	private final String terminalName;

	public WorkflowBarcodeExecutable(String barcode, String terminalName) {
		this.barcode = barcode;
		this.terminalName = terminalName;
	}

	public WorkflowAccountScanRedemptionResult execute() throws Exception {
		String data = BarcodeUtils.stripBarcodeDelimiter(barcode);
		String accountPrefix = BarcodeUtils.BarcodePrefixGroup.Account.getBarcodePrefix().getPrefix();
		BarcodePrefix prefix = BarcodeUtils.getInternalPrefix(data);
		Account account = null;
		if (prefix != null && accountPrefix.equals(prefix.getPrefix()) && data.length() > accountPrefix.length() + 1) {
			account = PersistenceManager.getByID(Long.valueOf(data.substring(accountPrefix.length(), data.length() - 1)), Account.class);
		}
		if (account == null) {
			return new WorkflowAccountScanRedemptionResult(Status.NOT_FOUND, null, terminalName);
		}
		AccountRedemption earlier = PersistenceManager.getObject(AccountRedemption.class,
				Query.select(AccountRedemption.class).equals(AccountRedemption.Properties.ACCOUNT, account).toString());
		if (earlier != null) {
			return new WorkflowAccountScanRedemptionResult(Status.ALREADY_REDEEMED, account.getLabel(), terminalName);
		}
		new AccountRedemption(account, terminalName).save();
		return new WorkflowAccountScanRedemptionResult(Status.REDEEMED, account.getLabel(), terminalName);
	}
}
