// Stand-in for ordermate.database.finance.FinanceInfo, a class of the missing framework.
package ordermate.database.finance;

public interface FinanceInfo {
}
