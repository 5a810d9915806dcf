// Stand-in for ordermate.startup.CallerIDSetupTask, a class of the missing framework.
package ordermate.startup;

public class CallerIDSetupTask {
}
