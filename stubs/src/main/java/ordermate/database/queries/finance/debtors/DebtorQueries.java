// Stand-in for ordermate.database.queries.finance.debtors.DebtorQueries, a class of the missing framework.
package ordermate.database.queries.finance.debtors;

public class DebtorQueries {
}
