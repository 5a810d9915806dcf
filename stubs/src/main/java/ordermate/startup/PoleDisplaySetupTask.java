// Stand-in for ordermate.startup.PoleDisplaySetupTask, a class of the missing framework.
package ordermate.startup;

public class PoleDisplaySetupTask {
}
