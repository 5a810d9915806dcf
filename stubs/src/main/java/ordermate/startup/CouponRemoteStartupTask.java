// Stand-in for ordermate.startup.CouponRemoteStartupTask, a class of the missing framework.
package ordermate.startup;

public class CouponRemoteStartupTask {
}
