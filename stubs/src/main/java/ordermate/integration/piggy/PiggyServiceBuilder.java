// Stand-in for ordermate.integration.piggy.PiggyServiceBuilder, a class of the missing framework.
package ordermate.integration.piggy;

public class PiggyServiceBuilder {
}
