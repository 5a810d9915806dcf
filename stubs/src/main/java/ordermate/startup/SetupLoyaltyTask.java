// Stand-in for ordermate.startup.SetupLoyaltyTask, a class of the missing framework.
package ordermate.startup;

public class SetupLoyaltyTask {
}
