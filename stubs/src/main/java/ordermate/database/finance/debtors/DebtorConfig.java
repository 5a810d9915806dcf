// Stand-in for ordermate.database.finance.debtors.DebtorConfig, a class of the missing framework.
package ordermate.database.finance.debtors;

public class DebtorConfig {
}
