// Stand-in for ordermate.services.finance.transactions.FinanceTransactionFactory: makes the card and web payment transactions of the payment screens, in the event's context (terminal, user, shift, drawer).
package ordermate.services.finance.transactions;

import au.com.ordermate.util.Price;

import ordermate.database.EventContext;
import ordermate.database.finance.transactions.CreditTransaction;
import ordermate.database.finance.transactions.DebitTransaction;
import ordermate.database.finance.transactions.FinanceTransactionContext;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.finance.transactions.WebTransaction;

public class FinanceTransactionFactory {
	public CreditTransaction createCreditTransaction(EventContext context, Price paid, Price tip, FinanceUnit unit) {
		return new CreditTransaction(new FinanceTransactionContext(context), paid, tip, unit);
	}

	public DebitTransaction createDebitTransaction(EventContext context, Price paid, Price tip, Price cashOut, FinanceUnit unit) {
		return new DebitTransaction(new FinanceTransactionContext(context), paid, tip, cashOut, unit);
	}

	/** A mail or telephone order: a credit card payment keyed in, on a MOTO unit. */
	public CreditTransaction createMOTOTransaction(EventContext context, Price paid, Price tip, FinanceUnit unit) {
		return createCreditTransaction(context, paid, tip, unit);
	}

	public WebTransaction createWebTransaction(EventContext context, Price paid, Price tip, FinanceUnit unit) {
		return new WebTransaction(new FinanceTransactionContext(context), paid, tip, unit);
	}
}
