// Stand-in for ordermate.database.finance.debtors.group.DebtorGroup, a class of the missing framework.
package ordermate.database.finance.debtors.group;

public class DebtorGroup {
}
