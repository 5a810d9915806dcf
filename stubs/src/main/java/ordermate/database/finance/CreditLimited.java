// Stand-in for ordermate.database.finance.CreditLimited: something sold on credit up to a limit (a bar tab, a debtor).
package ordermate.database.finance;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.Price;

public interface CreditLimited extends Displayable {
	Price getCreditLimit();

	void setCreditLimit(Price limit);

	/** What may still be added before the limit is reached. */
	Price getCreditLimitRemaining();

	/** Whether adding the amount would go over the limit. */
	boolean exceedsCreditLimit(Price amount);

	boolean isCreditLimitChangeAllowed();
}
