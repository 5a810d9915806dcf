// Stand-in for ordermate.database.feedback.FeedbackAnswer, a class of the missing framework.
package ordermate.database.feedback;

public class FeedbackAnswer {
}
