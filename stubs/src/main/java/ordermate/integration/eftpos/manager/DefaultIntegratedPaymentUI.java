// Stand-in for ordermate.integration.eftpos.manager.DefaultIntegratedPaymentUI, a class of the missing framework.
package ordermate.integration.eftpos.manager;

public class DefaultIntegratedPaymentUI {
}
