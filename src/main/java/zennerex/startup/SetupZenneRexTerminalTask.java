/*
 * Runs the shared terminal setup, aligns the local terminal's shift with the server's, and
 * installs a login manager whose timer tasks run the updater only while nobody is logged in. The
 * constructor registers an asynchronous event-log writer before any setup runs. When connected to
 * a secondary server, setupServerMate starts failover to that address.
 */
package zennerex.startup;

import au.com.ordermate.util.TimerTaskFactory;

import java.util.TimerTask;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.AsynchronousEventLogWriter;
import ordermate.database.misc.TerminalEventLog;
import ordermate.serverconnection.ServerConnectionManager;
import ordermate.startup.AbstractSetupTerminalTask;

import zennerex.LoginManager;
import zennerex.ZenneRexUpdater;
import zennerex.failover.ZennerexFailover;

/** The setup of the ZenneRex terminal. */
public class SetupZenneRexTerminalTask extends AbstractSetupTerminalTask{

	public SetupZenneRexTerminalTask() {
		super("ZenneRex");
		TerminalEventLog.initInstance(new AsynchronousEventLogWriter());
	}

	@Override
	protected void performTask() throws Exception {
		super.performTask();

		Terminal me = Terminal.getLocalHost();
		Terminal server = Terminal.getServerMateTerminal();
		
		
		// The shift is replaced when the terminal has none, or when the server's shift is on a
		// later trading day, such as server day ID 42 against local 41. An equal or earlier server
		// day leaves the shift as it is.
		if ((me.getShift() == null) || (server.getShift()!= null && server.getShift().getTradingDay().getID() > me.getShift().getTradingDay().getID())) {
			OrderMate.LOG.warn("Changing shift from "+me.getShift()+" to " + server.getShift());
			me.changeShift(server.getShift());
			me.save();
		}
		
		
		LoginManager.initializeInstance(new TimerTaskFactory() {

			public TimerTask createTimerTask() {
				return new TimerTask() {

					@Override
					public void run() {
						if(LoginManager.getInstance().getUser() == null) {
							LoginManager.getInstance().setAllowLogin(false);
							try {
								// Logins are blocked while the update runs, and the finally block
								// reopens them even if the update throws.
								ZenneRexUpdater.getInstance().getUpdateTask().run();
							} finally {
								LoginManager.getInstance().setAllowLogin(true);
							}
						}
					}
				};
			}
		});
	}
	
	
	protected void setupServerMate() throws Exception {
		if (ServerConnectionManager.getInstance().isSecondaryServer()) {
			ZennerexFailover.startFailover(ServerConnectionManager.getInstance().getAddress());
		}
	}
}
