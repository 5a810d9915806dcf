// Stand-in for ordermate.startup.InitRebootTerminalServiceTask, a class of the missing framework.
package ordermate.startup;

public class InitRebootTerminalServiceTask {
}
