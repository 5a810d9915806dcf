// Stand-in for ordermate.startup.AbstractSetupTerminalTask, a class of the missing framework.
package ordermate.startup;

public class AbstractSetupTerminalTask {
}
