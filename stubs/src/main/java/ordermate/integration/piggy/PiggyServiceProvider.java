// Stand-in for ordermate.integration.piggy.PiggyServiceProvider, a class of the missing framework.
package ordermate.integration.piggy;

public class PiggyServiceProvider {
}
