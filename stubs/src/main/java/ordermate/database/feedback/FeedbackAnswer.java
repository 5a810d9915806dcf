// Stand-in for ordermate.database.feedback.FeedbackAnswer: an answer offered to a feedback question (config_feedback_answer), maybe leading to a next question.
package ordermate.database.feedback;

import au.com.ordermate.persistence.PersistentObject;

public class FeedbackAnswer extends PersistentObject {
	public static final String TABLE_NAME = "config_feedback_answer";

	public static class Properties {
		public static final Property<FeedbackQuestion> QUESTION = new Property<FeedbackQuestion>(FeedbackAnswer.class, "question", FeedbackQuestion.class);
		public static final Property<String> ANSWER_TEXT = new Property<String>(FeedbackAnswer.class, "answerText", String.class);
		public static final Property<String> ICON = new Property<String>(FeedbackAnswer.class, "icon", String.class);
		public static final Property<FeedbackAck> FEEDBACK_ACK = new Property<FeedbackAck>(FeedbackAnswer.class, "feedbackAck", FeedbackAck.class);
		public static final Property<FeedbackQuestion> NEXT_QUESTION = new Property<FeedbackQuestion>(FeedbackAnswer.class, "nextQuestion", FeedbackQuestion.class,
				"fk_next_question");
	}

	public String getAnswerText() {
		return get(Properties.ANSWER_TEXT);
	}

	public String getIcon() {
		return get(Properties.ICON);
	}

	public FeedbackAck getFeedbackAck() {
		return get(Properties.FEEDBACK_ACK);
	}

	public FeedbackQuestion getNextQuestion() {
		return get(Properties.NEXT_QUESTION);
	}

	public String getLabel() {
		return getAnswerText();
	}
}
