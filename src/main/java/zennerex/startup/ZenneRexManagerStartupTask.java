/*
 * Wraps the inherited manager startup with a ZenneRex connection screen. The screen is built on
 * the Swing thread and shown before the parent's startup runs. Retries never stop: each failure
 * updates the screen's retry count and pauses for one second. The screen is hidden once startup
 * succeeds.
 */
package zennerex.startup;

import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.serverconnection.ManagerScreenWrapper;
import ordermate.startup.ManagerStartupTask;

import zennerex.guikit.ZennerexConnectionPanel;

public class ZenneRexManagerStartupTask extends ManagerStartupTask {
	
	private ManagerScreenWrapper wrapper;

	public ZenneRexManagerStartupTask(String theTerminalType) {
		super(theTerminalType);
	}

	@Override
	protected void performTask() {
		try{
			initializeScreen();
			// If screen creation failed, wrapper is still null here, and the resulting exception
			// is logged before the parent startup runs anyway.
			wrapper.showConnectionInterface();
		} catch(Exception ex){
			OrderMate.LOG.error("Error creating connection screen "+wrapper,ex);
		}
		super.performTask();
	}
	
	protected boolean shouldRetry(int currentTryCount){
		return true;
	}

	protected void handleRetryFailed(int currentTryCount, String currentServer, Exception e) throws InterruptedException {	
		wrapper.setNumRetries(currentServer,currentTryCount);
		OrderMate.LOG.warn("Retrying to connect to "+currentServer+" for " + currentTryCount+" attempt(s)...", e);
		Thread.sleep(1000);
	}
	
	@Override
	protected void doStartupSuccessful() {
		wrapper.hideConnectionInterface();
		super.doStartupSuccessful();
	}

	private void initializeScreen() throws Exception{
		// invokeAndWait blocks until the screen has been built, so wrapper is assigned before the
		// caller uses it.
		SwingUtilities.invokeAndWait(new Runnable() {
			
			public void run() {
				try{
					ZennerexConnectionPanel screen = new ZennerexConnectionPanel();
					wrapper = new ManagerScreenWrapper(screen);
				} catch(Exception ex){
					OrderMate.LOG.error("Error creating connection screen "+wrapper,ex);
				}
			}
		});
	}

}
