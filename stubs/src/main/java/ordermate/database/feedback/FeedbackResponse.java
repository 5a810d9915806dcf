// Stand-in for ordermate.database.feedback.FeedbackResponse: a customer's answer to a feedback question, when given (feedback_response).
package ordermate.database.feedback;

import java.util.Date;

import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.sales.Account;

public class FeedbackResponse extends PersistentObject {
	public static final String TABLE_NAME = "feedback_response";

	public static class Properties {
		public static final Property<FeedbackQuestion> QUESTION = new Property<FeedbackQuestion>(FeedbackResponse.class, "question", FeedbackQuestion.class);
		public static final Property<FeedbackAnswer> ANSWER = new Property<FeedbackAnswer>(FeedbackResponse.class, "answer", FeedbackAnswer.class);
		/** The sale the feedback was given with, or null. */
		public static final Property<Account> ACCOUNT = new Property<Account>(FeedbackResponse.class, "account", Account.class);
		public static final Property<Date> RESPONSE_TIME = new Property<Date>(FeedbackResponse.class, "responseTime", Date.class);
	}

	FeedbackResponse() {
	}

	public FeedbackResponse(FeedbackQuestion question, FeedbackAnswer answer, Account account) {
		set(Properties.QUESTION, question);
		set(Properties.ANSWER, answer);
		set(Properties.ACCOUNT, account);
		set(Properties.RESPONSE_TIME, new Date());
	}
}
