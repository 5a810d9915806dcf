// Stand-in for ordermate.database.finance.CreditLimited, a class of the missing framework.
package ordermate.database.finance;

public class CreditLimited {
}
