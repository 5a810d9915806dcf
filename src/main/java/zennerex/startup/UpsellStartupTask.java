/*
 * Initialises the upsell manager, then reports its single unit of progress; if init throws, no
 * progress is emitted.
 */
package zennerex.startup;

import au.com.ordermate.guicore.task.AbstractTask;

import zennerex.upsell.UpsellManager;

public class UpsellStartupTask extends AbstractTask {

	@Override
	public String getName() {
		return "Starting Upsell Manager";
	}

	@Override
	protected void performTask() throws Exception {
		UpsellManager.init();

  		emitProgress();
	}

	@Override
	protected int getTotalSubTasks() {
		return 1;
	}

}
