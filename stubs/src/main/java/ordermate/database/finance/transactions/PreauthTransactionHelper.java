// Stand-in for ordermate.database.finance.transactions.PreauthTransactionHelper: sums of a pre-authorisation and the requests made on it.
package ordermate.database.finance.transactions;

import java.util.List;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import ordermate.database.finance.PreauthType;

public class PreauthTransactionHelper {
	private static final PreauthTransactionHelper INSTANCE = new PreauthTransactionHelper();

	public static PreauthTransactionHelper getInstance() {
		return INSTANCE;
	}

	/** What is held now: the allocation, plus its topups, less its part voids and consumptions; nothing once voided. */
	public Price getTotalPreAuth(PreauthTransaction allocation) {
		Price total = allocation.getAmount();
		List<PreauthTransaction> requests = PersistenceManager.getObjectList(PreauthTransaction.class, Query.select(PreauthTransaction.class)
				.equals(PreauthTransaction.Properties.REFERRED_TXN, allocation).active(PreauthTransaction.class).toString());
		for (PreauthTransaction request : requests) {
			if (PreauthType.VOID.equals(request.getType())) {
				return Price.ZERO_DOLLAR;
			} else if (PreauthType.TOPUP.equals(request.getType())) {
				total = total.add(request.getAmount());
			} else if (PreauthType.PART_VOID.equals(request.getType()) || PreauthType.CONSUMPTION.equals(request.getType())) {
				total = total.subtract(request.getAmount());
			}
		}
		return total;
	}
}
