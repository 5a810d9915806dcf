// Stand-in for ordermate.database.finance.FinanceInfo: a display of an account's money figures (a pole display, the quick-sale panel).
package ordermate.database.finance;

import au.com.ordermate.util.Price;

public interface FinanceInfo {
	void setFinanceInfo(Price total, Price due, Price paid, Price tendered, Price change, Price remaining);
}
