/*
 * Sets up the customer display on the event dispatch thread during startup.
 */
package zennerex.startup;

import au.com.ordermate.guicore.task.AbstractTask;

import javax.swing.SwingUtilities;

import zennerex.gui.customerdisplay.ZenneRexCustomerDisplay;

public class CustomerDisplayStartupTask extends AbstractTask
{

	@Override
	public String getName()
	{
		return "Setting Up Customer Display";
	}

	@Override
	protected void performTask() throws Exception
	{
		 //fire up the customer display on the event dispatch thread
		
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeAndWait(new Runnable(){
				public void run() {
					ZenneRexCustomerDisplay.setup();				
				}
			});
			
		}
		else
		{
			ZenneRexCustomerDisplay.setup();
		}
		emitProgress();
	}

	@Override
	protected int getTotalSubTasks()
	{
		return 1;
	}

}
