// Stand-in for ordermate.integration.bartabs.BarTabSettlementResult, a class of the missing framework.
package ordermate.integration.bartabs;

public class BarTabSettlementResult {
}
