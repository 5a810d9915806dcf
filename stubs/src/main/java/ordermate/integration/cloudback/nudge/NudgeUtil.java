// Stand-in for ordermate.integration.cloudback.nudge.NudgeUtil: sends emails through the Nudge email service; here each email is written into the outbox folder.
package ordermate.integration.cloudback.nudge;

import au.com.ordermate.message.Email;
import ordermate.OrderMate;

public class NudgeUtil {
	/** False when it has no recipient or could not be sent. */
	public boolean sendEmail(Email email) {
		if (!NudgeManager.isNudgeConfigured() || email.getRecipients().isEmpty()) {
			OrderMate.LOG.warn("Email \"" + email.getSubject() + "\" not sent: no email service or no recipient");
			return false;
		}
		try {
			OrderMate.LOG.info("Email \"" + email.getSubject() + "\" sent as " + email.send());
			return true;
		} catch (Exception ex) {
			OrderMate.LOG.error("Email \"" + email.getSubject() + "\" could not be sent", ex);
			return false;
		}
	}
}
