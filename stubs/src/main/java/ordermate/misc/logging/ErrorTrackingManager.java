// Stand-in for ordermate.misc.logging.ErrorTrackingManager, a class of the missing framework.
package ordermate.misc.logging;

public class ErrorTrackingManager {
}
