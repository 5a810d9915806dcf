// Stand-in for ordermate.integration.eftpos.manager.IntegratedPaymentUI, a class of the missing framework.
package ordermate.integration.eftpos.manager;

public class IntegratedPaymentUI {
}
