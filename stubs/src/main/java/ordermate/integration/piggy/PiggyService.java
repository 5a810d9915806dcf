// Stand-in for ordermate.integration.piggy.PiggyService, a class of the missing framework.
package ordermate.integration.piggy;

public class PiggyService {
}
