/*
 * Outside debug mode, when online integration prints dockets only and the local terminal has such
 * a configuration, shrinks the main ZenneRex frame's height by that configuration's menulog height
 * and keeps its width. This task emits no progress.
 */
package zennerex.startup;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.guicore.task.AbstractTask;

import javax.swing.JFrame;

import ordermate.database.hardware.Terminal;
import ordermate.database.integration.online.PrintOnlyOnlineTerminalConfiguration;
import ordermate.database.misc.SystemProperty;

import zennerex.guikit.ScreenResource;

public class SetupMenuLogTask extends AbstractTask {

	@Override
	public String getName() {
		return "Setting MenuLog frame under the ZenneRex window";
	}

	@Override
	protected int getTotalSubTasks() {
		return 1;
	}

	@Override
	protected void performTask() throws Exception {
		if(Config.isDebuging() == false) {
			if(SystemProperty.getInstance().isOnlineIntegrationPrintDocketOnly()){
				Terminal theTerminal = Terminal.getLocalHost();

				PrintOnlyOnlineTerminalConfiguration menulog = PrintOnlyOnlineTerminalConfiguration.getConfiguration(theTerminal);

				if(menulog != null) {
					JFrame zenneRexFrame = ScreenResource.getTarget();

					// For example, a frame 768 pixels high with a menulog height of 120 becomes
					// 648 high.
					zenneRexFrame.setSize(zenneRexFrame.getWidth(), zenneRexFrame.getHeight() - menulog.getMenulogHeight());
					zenneRexFrame.invalidate();
				}
			}
		}
	}
}
