// Stand-in for ordermate.database.finance.transactions.PreauthTransaction: a pre-authorisation on a card for a bar tab (an allocation, or a topup, void ... of one).
package ordermate.database.finance.transactions;

import java.math.BigDecimal;

import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.util.Price;
import ordermate.database.finance.PreauthType;
import ordermate.database.sales.Account;

public class PreauthTransaction extends EftposTransaction {
	public static final String DISCRIMINATOR_VALUE = "PREAUTH";

	public static class Properties extends EftposTransaction.Properties {
		/** One of the PreauthType names. */
		public static final Property<String> PREAUTH_TYPE = new Property<String>(PreauthTransaction.class, "preauthType", String.class);
		/** The amount held, added or released. */
		public static final Property<BigDecimal> AMOUNT = new Property<BigDecimal>(PreauthTransaction.class, "amount", BigDecimal.class);
		/** The allocation that a topup, void, extension or consumption refers to. */
		public static final Property<PreauthTransaction> REFERRED_TXN = new Property<PreauthTransaction>(PreauthTransaction.class, "referredTxn",
				PreauthTransaction.class, "fk_referred_txn");
	}

	PreauthTransaction() {
	}

	/** A request of the kind on the account; only a consumption pays towards it. */
	public PreauthTransaction(FinanceTransactionContext context, String preauthType, Price amount, Account account, PreauthTransaction referred) {
		super(context, CreditTransaction.getCreditUnitTypes().isEmpty() ? null : CreditTransaction.getCreditUnitTypes().get(0),
				PreauthType.CONSUMPTION.equals(preauthType) ? amount : Price.ZERO_DOLLAR, Price.ZERO_DOLLAR);
		set(Properties.PREAUTH_TYPE, preauthType);
		set(Properties.AMOUNT, money(amount));
		set(Properties.ACCOUNT, account);
		set(Properties.REFERRED_TXN, referred);
	}

	/** The query for the account's active allocation. */
	public static ObjectQuery getExisting(Account account) {
		return Query.select(PreauthTransaction.class).equals(Properties.ACCOUNT, account).equals(Properties.PREAUTH_TYPE, PreauthType.ALLOCATION)
				.active(PreauthTransaction.class).orderBy(Properties.ID, true).limit(1);
	}

	/** The kind of request (a PreauthType). */
	public String getType() {
		return get(Properties.PREAUTH_TYPE);
	}

	public Price getAmount() {
		return price(get(Properties.AMOUNT));
	}

	public PreauthTransaction getReferredTxn() {
		return get(Properties.REFERRED_TXN);
	}

	public void setAccount(Account account) {
		set(Properties.ACCOUNT, account);
	}
}
