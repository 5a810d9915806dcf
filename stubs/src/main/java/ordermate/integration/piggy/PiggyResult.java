// Stand-in for ordermate.integration.piggy.PiggyResult, a class of the missing framework.
package ordermate.integration.piggy;

public class PiggyResult {
}
