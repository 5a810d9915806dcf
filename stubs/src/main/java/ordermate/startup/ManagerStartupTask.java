// Stand-in for ordermate.startup.ManagerStartupTask, a class of the missing framework.
package ordermate.startup;

public class ManagerStartupTask {
}
