package zennerex.startup;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.gui.InputAdapterFactory;

import zennerex.ZenneRexInputAdapter;

public class SetupInputAdapterTask extends AbstractTask {
	@Override
	public String getName() {
		return "Setup Input Adapter";
	}

	@Override
	protected int getTotalSubTasks() {
		return 1;
	}

	@Override
	protected void performTask() throws Exception {
		// Must run before ProximityReaderSetupTask, which casts the factory's adapter to
		// ZenneRexInputAdapter.
		InputAdapterFactory.configureAdapter(ZenneRexInputAdapter.getInstance());
	}
}
