// Stand-in for ordermate.integration.eftpos.manager.IntegratedPaymentUI: where the EFTPOS manager tells the user about a unit's state.
package ordermate.integration.eftpos.manager;

public interface IntegratedPaymentUI {
	void showMessage(String title, String message);
}
