// Stand-in for ordermate.database.finance.AccountPercentagePayable, a class of the missing framework.
package ordermate.database.finance;

public class AccountPercentagePayable {
}
