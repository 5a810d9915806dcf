// Stand-in for ordermate.startup.DeviceFailureStartupTask, a class of the missing framework.
package ordermate.startup;

public class DeviceFailureStartupTask {
}
