// Stand-in for ordermate.integration.bartabs.BarTabAdministrator: settles bar tabs through the bar tab partner (the customer's app holding the card). No partner can be had here: the tabs its customers open come from the input file bartabs.txt in the device input folder (device.input.folder), one line "vendor id,partner's tab id,tab name" each; a settlement of up to what the tab owes is taken at once as a web payment on the tab; the settlement carries no tip.
package ordermate.integration.bartabs;

import java.io.IOException;

import au.com.ordermate.util.Price;
import ordermate.OrderMate;
import ordermate.database.EventContext;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.finance.transactions.WebTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.ProximityReader;
import ordermate.database.sales.Account;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.users.User;

public class BarTabAdministrator {
	private static final BarTabAdministrator INSTANCE = new BarTabAdministrator();

	public static BarTabAdministrator getInstance() {
		return INSTANCE;
	}

	/** Part of what is owed may be settled while something is owed. */
	public boolean isPartialSettlementAllowed(BarTabAccount tab) {
		return tab.getDue().greaterThan(Price.ZERO_DOLLAR);
	}

	/** A settlement request has no tip. */
	public boolean isTippingAllowed(BarTabAccount tab) {
		return false;
	}

	public BarTabSettlementResult requestSettleBarTabAtPOS(BarTabAccount tab, Price paid, User user) {
		if (paid == null || !paid.greaterThan(Price.ZERO_DOLLAR) || paid.greaterThan(tab.getDue())) {
			OrderMate.LOG.warn("Bar tab partner refused settlement of " + paid + " on " + tab.getLabel() + " owing " + tab.getDue());
			return new BarTabSettlementResult(false, null);
		}
		FinanceTransactionContext context = new FinanceTransactionContext(new EventContext(Terminal.getLocalHost(), user));
		WebTransaction txn = new WebTransaction(context, paid, Price.ZERO_DOLLAR, FinanceUnit.getDefaultUnitFor(FinanceUnit.WEB_TYPE));
		txn.setTransactionStatus(EftposTransaction.TransactionStatus.PROCESSED);
		txn.setTransactionReference("BTP-" + tab.getID() + "-" + System.currentTimeMillis());
		txn.setSource("Bar Tab Partner");
		tab.addFinanceTransaction(txn);
		return new BarTabSettlementResult(true, txn);
	}

	/** Opens, on this terminal, the tabs the partner's customers opened (the lines of bartabs.txt, taken once). */
	public synchronized void openPartnerTabs() throws IOException {
		for (String line : ProximityReader.takeLines(ProximityReader.getInputFile("bartabs"))) {
			String[] fields = line.split(",", 3);
			if (fields.length == 3) {
				BarTabAccount tab = new BarTabAccount(null, Terminal.getLocalHost(), fields[2].trim());
				tab.setPropertyValue(Account.Properties.SOURCE, fields[0].trim());
				tab.setPropertyValue(BarTabAccount.Properties.EXT_ID, fields[1].trim());
				tab.save();
				OrderMate.LOG.info("Bar tab partner " + fields[0].trim() + " opened tab " + tab.getLabel());
			}
		}
	}
}
