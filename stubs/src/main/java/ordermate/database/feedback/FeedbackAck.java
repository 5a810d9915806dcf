// Stand-in for ordermate.database.feedback.FeedbackAck, a class of the missing framework.
package ordermate.database.feedback;

public class FeedbackAck {
}
