// Stand-in for ordermate.database.finance.debtors.matchingstrategy.CustomerToDebtorMatchingStrategyFactory, a class of the missing framework.
package ordermate.database.finance.debtors.matchingstrategy;

public class CustomerToDebtorMatchingStrategyFactory {
}
