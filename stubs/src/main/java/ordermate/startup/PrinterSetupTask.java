// Stand-in for ordermate.startup.PrinterSetupTask, a class of the missing framework.
package ordermate.startup;

public class PrinterSetupTask {
}
