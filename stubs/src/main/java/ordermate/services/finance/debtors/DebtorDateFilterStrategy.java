// Stand-in for ordermate.services.finance.debtors.DebtorDateFilterStrategy, a class of the missing framework.
package ordermate.services.finance.debtors;

public class DebtorDateFilterStrategy {
}
