// Stand-in for ordermate.database.misc.customerdisplay.QAndACustomerDisplay: a customer display asking feedback questions (display_class QANDA).
package ordermate.database.misc.customerdisplay;

import ordermate.database.feedback.FeedbackQuestion;
import ordermate.database.gui.FontAttributes;

public class QAndACustomerDisplay extends AbstractCustomerDisplay {
	public static final String DISCRIMINATOR_VALUE = "QANDA";

	public static class Properties extends AbstractCustomerDisplay.Properties {
		public static final Property<FeedbackQuestion> MAIN_QUESTION = new Property<FeedbackQuestion>(QAndACustomerDisplay.class, "mainQuestion",
				FeedbackQuestion.class);
		public static final Property<Integer> QUESTION_PANEL_HEIGHT = new Property<Integer>(QAndACustomerDisplay.class, "questionPanelHeight", int.class);
		public static final Property<String> QUESTION_ATTRIBUTES = new Property<String>(QAndACustomerDisplay.class, "questionAttributes", String.class);
		public static final Property<String> ANSWER_ATTRIBUTES = new Property<String>(QAndACustomerDisplay.class, "answerAttributes", String.class);
		public static final Property<String> ACK_ATTRIBUTES = new Property<String>(QAndACustomerDisplay.class, "ackAttributes", String.class);
	}

	/** The first question asked. */
	public FeedbackQuestion getMainQuestion() {
		return get(Properties.MAIN_QUESTION);
	}

	public int getQuestionPanelHeight() {
		return get(Properties.QUESTION_PANEL_HEIGHT);
	}

	public FontAttributes getQuestionAttributes() {
		return new FontAttributes(get(Properties.QUESTION_ATTRIBUTES));
	}

	public FontAttributes getAnswerAttributes() {
		return new FontAttributes(get(Properties.ANSWER_ATTRIBUTES));
	}

	public FontAttributes getAckAttributes() {
		return new FontAttributes(get(Properties.ACK_ATTRIBUTES));
	}
}
