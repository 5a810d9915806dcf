/*
 * In debug mode, and only when the port frame exists, adds three test panels for online orders,
 * barcode scans and caller ID as tabs of that frame.
 */
package zennerex.startup;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.networkio.ports.GuiPortFrame;

import javax.swing.SwingUtilities;

import zennerex.gui.dialogs.BarcodeScanGuiPanel;
import zennerex.gui.dialogs.CallerDisplayGuiPanel;
import zennerex.gui.dialogs.OnlineOrderingGuiPanel;

public class OnlineOrderingSetupTask extends AbstractTask 
{

	@Override
	public String getName() 
	{
		return "Online Ordering Display";
	}

	@Override
	protected void performTask() throws Exception
	{
		if (Config.isDebuging() && GuiPortFrame.getInstance() != null)
		{
			// invokeLater queues the tab additions on the event dispatch thread without waiting,
			// so progress may be emitted before the panels exist.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					GuiPortFrame.getInstance().addPanelToTab("Online", new OnlineOrderingGuiPanel());
					GuiPortFrame.getInstance().addPanelToTab("Barcode", new BarcodeScanGuiPanel());
					GuiPortFrame.getInstance().addPanelToTab("CallerID Tests", new CallerDisplayGuiPanel());
				}
			});
		}
		emitProgress();
	}

	@Override
	protected int getTotalSubTasks() 
	{
		return 1;
	}

}
