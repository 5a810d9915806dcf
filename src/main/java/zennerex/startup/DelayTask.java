/*
 * Pauses startup for the number of seconds in the delay setting, then reports its single step
 * done.
 */
package zennerex.startup;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.guicore.task.AbstractTask;

import zennerex.ZenneRex;

public class DelayTask extends AbstractTask 
{
	
	@Override
	public final int getTotalSubTasks() 
	{
		return 1;
	}

	@Override
	public final String getName() 
	{
		return "Waiting for ServerMate to start";
	}

	@Override
	protected final void performTask() throws Exception
	{
		{
			int delay = Config.getIntValue("delay");
			// Seconds become milliseconds, e.g. 5 gives 5000 ms; zero or a negative value skips
			// the sleep.
			delay *= 1000;
	
			if (delay > 0) 
			{
				ZenneRex.LOG.info("Sleeping for " + delay + " ms");
				Thread.sleep(delay);
			}
		}
		emitProgress();
	}

}
