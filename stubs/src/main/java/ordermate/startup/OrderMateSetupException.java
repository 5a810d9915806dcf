// Stand-in for ordermate.startup.OrderMateSetupException, a class of the missing framework.
package ordermate.startup;

public class OrderMateSetupException {
}
