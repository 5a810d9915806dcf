// Stand-in for ordermate.database.feedback.FeedbackResponse, a class of the missing framework.
package ordermate.database.feedback;

public class FeedbackResponse {
}
