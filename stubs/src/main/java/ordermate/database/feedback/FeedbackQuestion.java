// Stand-in for ordermate.database.feedback.FeedbackQuestion: a question the customer display asks (config_feedback_question), with its answers.
package ordermate.database.feedback;

import java.util.List;

import au.com.ordermate.persistence.PersistentObject;

public class FeedbackQuestion extends PersistentObject {
	public static final String TABLE_NAME = "config_feedback_question";

	public static class Properties {
		public static final Property<String> QUESTION_TEXT = new Property<String>(FeedbackQuestion.class, "questionText", String.class);
		/** Resource path of the question's icon, or null. */
		public static final Property<String> ICON = new Property<String>(FeedbackQuestion.class, "icon", String.class);
		/** Shown after an answer that has no acknowledgement of its own. */
		public static final Property<FeedbackAck> DEFAULT_ACK = new Property<FeedbackAck>(FeedbackQuestion.class, "defaultAck", FeedbackAck.class);
	}

	public String getQuestionText() {
		return get(Properties.QUESTION_TEXT);
	}

	public String getIcon() {
		return get(Properties.ICON);
	}

	public FeedbackAck getDefaultAck() {
		return get(Properties.DEFAULT_ACK);
	}

	public List<FeedbackAnswer> getAnswers() {
		return getChildren(FeedbackAnswer.class, FeedbackAnswer.Properties.QUESTION);
	}

	public String getLabel() {
		return getQuestionText();
	}
}
