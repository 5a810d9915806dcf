// Stand-in for ordermate.database.finance.ChangeCalculator, a class of the missing framework.
package ordermate.database.finance;

public class ChangeCalculator {
}
