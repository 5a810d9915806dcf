// Stand-in for ordermate.startup.StartupErrorManager, a class of the missing framework.
package ordermate.startup;

public class StartupErrorManager {
}
