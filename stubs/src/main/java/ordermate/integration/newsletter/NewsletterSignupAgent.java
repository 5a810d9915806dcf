// Stand-in for ordermate.integration.newsletter.NewsletterSignupAgent, a class of the missing framework.
package ordermate.integration.newsletter;

public class NewsletterSignupAgent {
}
