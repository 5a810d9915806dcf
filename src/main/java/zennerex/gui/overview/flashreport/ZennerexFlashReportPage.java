/*
 * Refreshes a two-sided report panel on a timer: the first side combines open-account and
 * table-state lines, and the second shows today's status. overviewChanged starts a new Timer
 * whenever the overview is shown full or half and cancels it when the overview closes; stopPage
 * also cancels it. Each tick compiles the reports on the timer thread while holding reportLock,
 * then hands the lines to the panel on the Swing event thread. startPage must run before the first
 * tick, because the compilers are created there.
 */
package zennerex.gui.overview.flashreport;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import ordermate.database.users.AllPermissions;
import ordermate.database.users.Permission;

import zennerex.gui.overview.OverviewPage;
import zennerex.gui.overview.OverviewState;
import zennerex.gui.overview.WMTwinReportPanel;
import zennerex.gui.overview.states.TableStatesReportCompiler;

public class ZennerexFlashReportPage implements OverviewPage {
	private static final long DELAY = 30*1000;
	private static final String LABEL = "Flash Report";
	private static final String ICON = "/zennerex/images/fastPay.png";
	
	private OpenAccountReportCompiler openCompiler;
	private TodayStatusReportCompiler todayCompiler;
	private TableStatesReportCompiler stateCompiler;
	private WMTwinReportPanel panel = new WMTwinReportPanel("Open Accounts", "Today's Status");
	private Timer timer;
	private FlashReportUpdater updater;
	private final Object reportLock = new Object();
	
	
	@Override
	public void overviewChanged(OverviewState state) {
		// The old timer is cancelled first, so a state change does not leave two timers of this
		// page running.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		if(!OverviewState.Closed.equals(state)) {
			boolean half = OverviewState.Half.equals(state);
			panel.showHalf(half);
			// half is fixed for each updater, so a switch between full and half takes effect only
			// through a new call here.
			updater = new FlashReportUpdater(half);
			timer = new Timer();
			// Delay 0 gives an immediate refresh, then one every DELAY, compiled on the Timer's own
			// thread.
			timer.schedule(updater, 0, DELAY);
		}
	}
	
	@Override
	public void startPage() {
		if(openCompiler == null) {
			openCompiler = new OpenAccountReportCompiler();
			todayCompiler = new TodayStatusReportCompiler();
			stateCompiler = new TableStatesReportCompiler();
		}
	}
	
	@Override
	public void stopPage() {
		if(timer != null) {
			timer.cancel();
			updater = null;
			timer = null;
		}
	}
	
	@Override
	public JComponent getComponent() {
		return panel;
	}
	
	class FlashReportUpdater extends TimerTask {
		
		private final boolean half;
		
		public FlashReportUpdater(boolean doHalf) {
			this.half = doHalf;
		}

		@Override
		public void run() {
			// After a restart, a tick from the cancelled timer may still be running on its own
			// thread; the lock keeps it from using the compilers at the same time as the new
			// timer's tick.
			synchronized(reportLock) {
			List<String> openData = null;
			List<String> todayData = null;
			openCompiler.performReport();
			stateCompiler.performReport();
			openData = openCompiler.getStringData();
			// Table-state lines are appended after the open-account lines in the same list.
			openData.addAll(stateCompiler.getStringData());
			if(!half) {
				todayCompiler.performReport();
				todayData = todayCompiler.getStringData();
			}
			// In half mode todayData stays null, so the panel gets null for the second report. The
			// panel is updated on the event thread.
			final List<String> open = openData;
			final List<String> today = todayData;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					panel.dataUpdated(open, today);
				}
			});
			}
		}
		
	}

	@Override
	public String getLabel() {
		return LABEL;
	}

	@Override
	public String getIcon() {
		return ICON;
	}

	@Override
	public Permission getPermission() {
		return AllPermissions.VIEW_ACCOUNTS_TAKINGS;
	}

}
