// Stand-in for ordermate.startup.LogStartupTask, a class of the missing framework.
package ordermate.startup;

public class LogStartupTask {
}
