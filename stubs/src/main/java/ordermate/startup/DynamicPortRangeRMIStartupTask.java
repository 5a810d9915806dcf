// Stand-in for ordermate.startup.DynamicPortRangeRMIStartupTask, a class of the missing framework.
package ordermate.startup;

public class DynamicPortRangeRMIStartupTask {
}
