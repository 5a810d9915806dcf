// Stand-in for ordermate.integration.eftpos.manager.DefaultIntegratedPaymentUI: shows the EFTPOS manager's messages through the program's GUI handler.
package ordermate.integration.eftpos.manager;

import au.com.ordermate.gui.GuiHandler;

public class DefaultIntegratedPaymentUI implements IntegratedPaymentUI {
	private final GuiHandler handler;

	public DefaultIntegratedPaymentUI(GuiHandler handler) {
		this.handler = handler;
	}

	public void showMessage(String title, String message) {
		handler.displayOkDialog(title, message);
	}
}
