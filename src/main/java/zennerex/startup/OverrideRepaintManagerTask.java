/*
 * Installs the application's own repaint manager unless the configuration turns that off.
 */
package zennerex.startup;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.util.StringUtils;

import javax.swing.RepaintManager;

import ordermate.OrderMate;
import ordermate.gui.OMRepaintManager;

public class OverrideRepaintManagerTask extends AbstractTask 
{

	@Override
	public String getName() 
	{
		return "Override Repaint Manager";
	}

	@Override
	protected void performTask() throws Exception 
	{
		// Overriding is the default when configuration is not set up or the setting is empty.
		boolean proceed = true;
		if (Config.isConfigSetup())
		{
			String override = Config.getStringValue("override_repaint_manager");
			
			if (!StringUtils.isEmpty(override)) 
			{
			    OrderMate.LOG.info("override_repaint_manager set to " + override);
			    // Only the exact lowercase "false" disables it; "FALSE" or "no" still override,
			    // because the comparison is case-sensitive.
			    proceed = !Boolean.FALSE.toString().equals(override);
			}
		}
		
		if (!proceed) 
		{
			OrderMate.LOG.info("Will *not* override Repaint Manager");
		}
		else 
		{
			OrderMate.LOG.info("Will override Repaint Manager");
            RepaintManager.setCurrentManager(new OMRepaintManager());
		}

	}

	@Override
	protected int getTotalSubTasks() 
	{
		return 1;
	}

}
