// Stand-in for ordermate.database.feedback.FeedbackQuestion, a class of the missing framework.
package ordermate.database.feedback;

public class FeedbackQuestion {
}
