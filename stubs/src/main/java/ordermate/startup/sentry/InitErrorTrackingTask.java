// Stand-in for ordermate.startup.sentry.InitErrorTrackingTask, a class of the missing framework.
package ordermate.startup.sentry;

public class InitErrorTrackingTask {
}
