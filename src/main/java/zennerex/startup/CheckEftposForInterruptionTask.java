/*
 * Sets up the EFTPOS manager at startup and runs its startup checks, with payment prompts going to
 * the customer display's GUI handler when that display is active and to the standard handler
 * otherwise.
 */
package zennerex.startup;

import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.integration.eftpos.manager.DefaultIntegratedPaymentUI;
import ordermate.integration.eftpos.manager.EftposManager;
import ordermate.integration.eftpos.manager.EftposToolkit;
import ordermate.integration.eftpos.manager.IntegratedPaymentUI;

import zennerex.gui.ZennerexCustomerDisplayGuiHandler;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.customerdisplay.ZenneRexCustomerDisplay;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;

public class CheckEftposForInterruptionTask extends AbstractTask 
{

	@Override
	public String getName()
	{
		return "Pending Eftpos Transaction Check";
	}

	@Override
	protected int getTotalSubTasks()
	{
		return 1;
	}

	@Override
	protected void performTask() throws Exception
	{
		GuiHandler handler = new ZennerexGuiHandler();
		if (ZenneRexCustomerDisplay.isActive())
		{
			handler = new ZennerexCustomerDisplayGuiHandler();
		}
		IntegratedPaymentUI ui = new DefaultIntegratedPaymentUI(handler);
		// init must run before getInstance; the toolkit ties the manager to the shared save
		// account and the chosen UI.
		EftposManager.init(new EftposToolkit(handler, ZennerexSaveAccount.getInstance(), ui));
		EftposManager.getInstance().performStartupTasks();
		emitProgress();

	}

}
