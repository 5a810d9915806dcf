// Stand-in for ordermate.database.workflow.AccountRedemptionResultStringifier, a class of the missing framework.
package ordermate.database.workflow;

public class AccountRedemptionResultStringifier {
}
