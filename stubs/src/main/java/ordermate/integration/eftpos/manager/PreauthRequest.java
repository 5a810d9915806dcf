// Stand-in for ordermate.integration.eftpos.manager.PreauthRequest: one pre-authorisation request (allocation, topup, void ...) with its new transaction and the tab it is for.
package ordermate.integration.eftpos.manager;

import au.com.ordermate.util.Price;
import ordermate.database.finance.PreauthType;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.finance.transactions.PreauthTransaction;
import ordermate.database.finance.transactions.PreauthTransactionHelper;
import ordermate.database.sales.Account;
import ordermate.database.sales.ItemGroup;

public class PreauthRequest {
	private final PreauthTransaction txn;
	private final ItemGroup itemGroup;

	private PreauthRequest(FinanceTransactionContext context, String type, Price amount, ItemGroup itemGroup, PreauthTransaction referred) {
		this.itemGroup = itemGroup;
		this.txn = new PreauthTransaction(context, type, amount, itemGroup.getAccount(), referred);
	}

	public static PreauthRequest makeAllocationRequest(FinanceTransactionContext context, Price amount, Account account) {
		return new PreauthRequest(context, PreauthType.ALLOCATION, amount, account, null);
	}

	public static PreauthRequest makeTopupRequest(FinanceTransactionContext context, Price amount, PreauthTransaction allocation, ItemGroup group) {
		return new PreauthRequest(context, PreauthType.TOPUP, amount, group, allocation);
	}

	public static PreauthRequest makePartVoidRequest(FinanceTransactionContext context, Price amount, PreauthTransaction allocation, ItemGroup group) {
		return new PreauthRequest(context, PreauthType.PART_VOID, amount, group, allocation);
	}

	public static PreauthRequest makeConsumptionRequest(FinanceTransactionContext context, Price amount, PreauthTransaction allocation, ItemGroup group) {
		return new PreauthRequest(context, PreauthType.CONSUMPTION, amount, group, allocation);
	}

	/** Extends the hold; the amount is what is held now. */
	public static PreauthRequest makeExtendRequest(FinanceTransactionContext context, PreauthTransaction allocation) {
		return new PreauthRequest(context, PreauthType.EXTEND, PreauthTransactionHelper.getInstance().getTotalPreAuth(allocation),
				allocation.getAccount(), allocation);
	}

	public static PreauthRequest makeVerifyRequest(FinanceTransactionContext context, PreauthTransaction allocation) {
		return new PreauthRequest(context, PreauthType.VERIFY, PreauthTransactionHelper.getInstance().getTotalPreAuth(allocation),
				allocation.getAccount(), allocation);
	}

	/** Releases all that is held. */
	public static PreauthRequest makeVoidRequest(FinanceTransactionContext context, PreauthTransaction allocation) {
		return new PreauthRequest(context, PreauthType.VOID, PreauthTransactionHelper.getInstance().getTotalPreAuth(allocation),
				allocation.getAccount(), allocation);
	}

	public PreauthTransaction getTxn() {
		return txn;
	}

	public ItemGroup getItemGroup() {
		return itemGroup;
	}
}
