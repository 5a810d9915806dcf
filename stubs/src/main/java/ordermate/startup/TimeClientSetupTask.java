// Stand-in for ordermate.startup.TimeClientSetupTask, a class of the missing framework.
package ordermate.startup;

public class TimeClientSetupTask {
}
