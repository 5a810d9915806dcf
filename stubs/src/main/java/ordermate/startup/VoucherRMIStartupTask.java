// Stand-in for ordermate.startup.VoucherRMIStartupTask, a class of the missing framework.
package ordermate.startup;

public class VoucherRMIStartupTask {
}
