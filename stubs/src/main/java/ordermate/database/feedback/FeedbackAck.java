// Stand-in for ordermate.database.feedback.FeedbackAck: the thanks shown after a feedback answer (config_feedback_ack).
package ordermate.database.feedback;

import au.com.ordermate.persistence.PersistentObject;

public class FeedbackAck extends PersistentObject {
	public static final String TABLE_NAME = "config_feedback_ack";

	public static class Properties {
		public static final Property<String> ACK_TEXT = new Property<String>(FeedbackAck.class, "ackText", String.class);
		public static final Property<String> ICON = new Property<String>(FeedbackAck.class, "icon", String.class);
	}

	public String getAckText() {
		return get(Properties.ACK_TEXT);
	}

	public String getIcon() {
		return get(Properties.ICON);
	}

	public String getLabel() {
		return getAckText();
	}
}
