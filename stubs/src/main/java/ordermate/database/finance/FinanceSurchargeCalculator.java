// Stand-in for ordermate.database.finance.FinanceSurchargeCalculator, a class of the missing framework.
package ordermate.database.finance;

public class FinanceSurchargeCalculator {
}
