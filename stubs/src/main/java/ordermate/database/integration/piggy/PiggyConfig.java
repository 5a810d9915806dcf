// Stand-in for ordermate.database.integration.piggy.PiggyConfig, a class of the missing framework.
package ordermate.database.integration.piggy;

public class PiggyConfig {
}
