// Stand-in for ordermate.integration.eftpos.manager.EftposToolkit: what the EFTPOS integrations use of the program (GUI handler, account saving, payment UI).
package ordermate.integration.eftpos.manager;

import au.com.ordermate.gui.GuiHandler;
import ordermate.gui.SaveAccount;

public class EftposToolkit {
	private final GuiHandler guiHandler;
	private final SaveAccount saveAccount;
	private final IntegratedPaymentUI paymentUI;

	public EftposToolkit(GuiHandler guiHandler, SaveAccount saveAccount, IntegratedPaymentUI paymentUI) {
		this.guiHandler = guiHandler;
		this.saveAccount = saveAccount;
		this.paymentUI = paymentUI;
	}

	public GuiHandler getGuiHandler() {
		return guiHandler;
	}

	public SaveAccount getSaveAccount() {
		return saveAccount;
	}

	public IntegratedPaymentUI getPaymentUI() {
		return paymentUI;
	}
}
