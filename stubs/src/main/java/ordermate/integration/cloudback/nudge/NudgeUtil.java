// Stand-in for ordermate.integration.cloudback.nudge.NudgeUtil, a class of the missing framework.
package ordermate.integration.cloudback.nudge;

public class NudgeUtil {
}
