// Stand-in for ordermate.startup.JavaVersionCheckSetupTask, a class of the missing framework.
package ordermate.startup;

public class JavaVersionCheckSetupTask {
}
