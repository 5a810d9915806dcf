// Stand-in for ordermate.startup.ServerConnectionSetupTask, a class of the missing framework.
package ordermate.startup;

public class ServerConnectionSetupTask {
}
