// Stand-in for ordermate.integration.cloudback.nudge.NudgeManager, a class of the missing framework.
package ordermate.integration.cloudback.nudge;

public class NudgeManager {
}
