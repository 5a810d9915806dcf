// Stand-in for ordermate.startup.PermissionsStartupTask, a class of the missing framework.
package ordermate.startup;

public class PermissionsStartupTask {
}
