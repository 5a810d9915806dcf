// Stand-in for ordermate.integration.cloudback.nudge.NudgeManager: whether the Nudge email service is set up; here it is while an email outbox folder (email.outbox.folder in ZennerexConfig.ini) is set.
package ordermate.integration.cloudback.nudge;

import au.com.ordermate.configuration.Config;

public class NudgeManager {
	public static boolean isNudgeConfigured() {
		String outbox = Config.getStringValue("email.outbox.folder");
		return outbox != null && outbox.trim().length() > 0;
	}
}
