/*
 * Sums prices and payments for the sale line items currently held. Every calculation reads the
 * held list, so it must be set, through the constructor or setter, before any of them runs. The
 * total comes from line item prices; paid and cash-paid amounts come from the finance transactions
 * of the first line item's account; tendered comes from the first line item's own transactions.
 * Each sum starts from a zero Price and folds in values with Price.add.
 */
package zennerex.gui.screens.selectaccount.quicksale;

import au.com.ordermate.util.Price;

import java.util.List;

import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.sales.SalesLineItem;

public class BistroModeHelper {
    private List<SalesLineItem> currentSaleLineItems;

    public BistroModeHelper(List<SalesLineItem> currentSaleLineItems) {
        this.currentSaleLineItems = currentSaleLineItems;
    }

    /**
     * Leaves the list null, so setCurrentSaleLineItems must be called before any calculation.
     */
    public BistroModeHelper() {
    }

    public List<SalesLineItem> getCurrentSaleLineItems() {
        return currentSaleLineItems;
    }

    public void setCurrentSaleLineItems(List<SalesLineItem> currentSaleLineItems) {
        this.currentSaleLineItems = currentSaleLineItems;
    }

    /**
     * An empty list returns the zero starting value unchanged.
     */
    Price calculateCurrentTotal() {
        Price total = new Price(0.0, 0.01);
        for (SalesLineItem salesLineItem : currentSaleLineItems) {
            total = total.add(salesLineItem.getPrice());
        }
        return total;
    }

    /**
     * With a transaction, returns only that transaction's paid amount. With null, getPaid(null)
     * excludes nothing, so every transaction of the account is summed.
     */
    Price calculateCurrentPaid(FinanceTransaction cashTransaction) {
        Price paid;
        if (cashTransaction != null) {
            paid = cashTransaction.getPaid();
        } else {
            paid = getPaid(cashTransaction);
        }
        return paid;
    }

    /**
     * Returns the total paid across the FinanceTransactions of the first line item's account, except toIgnore.
     *
     * @param toIgnore a FinanceTransaction to leave out, or null
     * @return the total paid in all other transactions of that account.
     */
    Price getPaid(FinanceTransaction toIgnore) {
        Price paid = new Price(0.0, 0.01);
        if (!currentSaleLineItems.isEmpty()) {
            // Only the first line item's account is read; the other items are not consulted.
            List<FinanceTransaction> financeTransactions = currentSaleLineItems.get(0).getAccount().getFinanceTransactions();
            for (FinanceTransaction financeTransaction : financeTransactions) {
                // Reference comparison, so only that exact object is skipped, not an equal one.
                if (financeTransaction != toIgnore)
                    paid = paid.add(financeTransaction.getPaid());
            }
        }
        return paid;
    }

    Price calculateCurrentCashPaid() {
        Price paid = new Price(0.0, Price.DEFAULT_ROUND_AMOUNT);
        if (!currentSaleLineItems.isEmpty()) {
            List<FinanceTransaction> financeTransactions = currentSaleLineItems.get(0).getAccount().getFinanceTransactions();
            for (FinanceTransaction financeTransaction : financeTransactions) {
                // Only CashTransaction instances count; for example a card payment of 20 and a
                // cash payment of 10 give 10.
                if (financeTransaction instanceof CashTransaction) {
                    paid = paid.add(financeTransaction.getPaid());
                }
            }
        }
        return paid;
    }

    Price calculateCurrentTendered() {
        Price tendered = new Price(0.0, Price.DEFAULT_ROUND_AMOUNT);
        if (!currentSaleLineItems.isEmpty()) {
            // Unlike the paid sums, this reads the first line item's own transactions, not its
            // account's.
            List<FinanceTransaction> financeTransactions = currentSaleLineItems.get(0).getFinanceTransactions();
            for (FinanceTransaction financeTransaction : financeTransactions) {
                if (financeTransaction instanceof CashTransaction) {
                    tendered = tendered.add(financeTransaction.getTendered());
                }
            }
        }

        return tendered;
    }
}
