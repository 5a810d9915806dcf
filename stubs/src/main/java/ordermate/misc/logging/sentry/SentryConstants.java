// Stand-in for ordermate.misc.logging.sentry.SentryConstants, a class of the missing framework.
package ordermate.misc.logging.sentry;

public class SentryConstants {
}
