/*
 * Builds a runnable that checks that persistence is reachable and then refreshes locally cached
 * data. Progress dialogs are posted to the Swing thread. If persistence is not set up, or a remote
 * ping fails, run throws IllegalStateException. When the local terminal should cache menus, a
 * composite task downloads menu groups and preloads permissions, and its failures are reported
 * through exceptionMethod. Otherwise permissions are preloaded only after the local caches are
 * cleared, and only when system info needs an update. A new trading day refreshes the system info
 * reference.
 */
package zennerex;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.guicore.task.CompositeTask;
import au.com.ordermate.guicore.task.Task;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.cache.CacheManager;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryProfile;
import ordermate.database.misc.SystemCurrentInfo;
import ordermate.database.misc.TradingDay;
import ordermate.database.users.PermissionGroup;
import ordermate.database.users.PermissionGroupLink;
import ordermate.internationalization.Internationalization;
import ordermate.persistence.remote.RemotePersistence;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.ProgressDialog;

/**
 * Eagerly created singleton that hands out the ZenneRex update task.
 */
public class ZenneRexUpdater {

	/**
	 * Emitted with no arguments, and only by refreshQuickSaleAccount.
	 */
	public final Signal updatePerformed = Signals.createSignal();

	private static ZenneRexUpdater updater = new ZenneRexUpdater();

	private ZenneRexUpdater() {

	}

	public static ZenneRexUpdater getInstance() {
		return updater;
	}

	/**
	 * Returns a new task on each call. Because progress dialogs are posted with invokeLater, run
	 * finishes, including the trading-day check, before those tasks complete.
	 */
	public Runnable getUpdateTask() {
		return new ZenneRexUpdateTask();
	}

	private class ZenneRexUpdateTask implements Runnable {
		public void run() {
			OrderMate.LOG.info("Starting zennerex update task");

			boolean canHit = PersistenceManager.isPersistenceSetup();

			if (canHit && PersistenceManager.getPersistenceDelegate() instanceof RemotePersistence) {
				try {
					// A null ping reply is treated like a RemoteException: persistence counts as
					// unreachable. Non-remote delegates skip the ping.
					if (((RemotePersistence) PersistenceManager.getPersistenceDelegate()).ping() == null) {
						canHit = false;
					}
				} catch (RemoteException e) {
					OrderMate.LOG.info("Cannot connect to remote persistence, did not pong to my ping.");
					canHit = false;
				}
			}

			if (!canHit) {
				throw new IllegalStateException("Cannot connect to persistence for ZenneRex Updater");
			}

			final Terminal localhost = Terminal.getLocalHost();

			if (InventoryProfile.shouldCacheMenus(localhost)) {
				CompositeTask task = new CompositeTask("Downloading Menu");
				// The exception signal is connected by name to exceptionMethod, which reports
				// errors in a dialog.
				task.exceptionSignal.connect(ZenneRexUpdater.this, "exceptionMethod");
				task.addTask(InventoryProfile.cacheMenuGroups(localhost));
				task.addTask(getPreloadObjectsTask());
				doProgressTask(task);
			} else {

				// only show the progress dialog when the system info
				// needs an update
				if (SystemCurrentInfo.getInstance().needsUpdate()) {
					// Caches are cleared first, so the preload that follows reloads permissions
					// instead of keeping stale entries.
					PersistenceManager.getInstance().clearLocalCaches();
					doProgressTask(getPreloadObjectsTask());

				}

			}

			if (TradingDay.needsNewTradingDay()) {
				SystemCurrentInfo.refreshReference();
			}
			OrderMate.LOG.info("Completed zennerex update task");
		}

	}

	private void doProgressTask(final Task task) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ProgressDialog.doProgressDialog(task);
			}
		});
	}

	/**
	 * Preloads each permission group, then caches its links and each link's permission snapshot.
	 * Links without a permission are logged and skipped, so one bad link does not stop the rest.
	 */
	private void cachePermissions() {
		List<PermissionGroup> groups = PermissionGroup.getPermissionGroups();
		for (PermissionGroup group : groups) {
			PermissionGroup preloadedGroup = PersistenceManager.preload(group);
			CacheManager.getInstance().cacheObjects(preloadedGroup.getPermissionLinks());
			for (Iterator linkIt = preloadedGroup.getPermissionLinks().iterator(); linkIt.hasNext();) {
				PermissionGroupLink link = (PermissionGroupLink) linkIt.next();
				if (link.getPermission() != null) {
					CacheManager.getInstance().cacheObject(link.getPermission().getLastSavedSnapshot());
				} else {
					ZenneRex.LOG.error("The system contains a permission link to a permission that does not exist! " + link);
				}
			}
		}
	}

	private Task getPreloadObjectsTask() {
		return new AbstractTask() {

			// One sub-task, matching the single emitProgress call after cachePermissions.
			private static final int SUB_TASKS = 1;

			@Override
			public String getName() {
				return "Accelerating system";
			}

			@Override
			protected int getTotalSubTasks() {
				return SUB_TASKS;
			}

			@Override
			protected void performTask() throws Exception {
				cachePermissions();
				emitProgress();

			}
		};
	}


	public void exceptionMethod(Exception ex) {
		ZenneRex.LOG.error("During Progress Dialog Tasks an Error Occured! \nerror:\n" + ex.getMessage());
		Dialogs.displayOkDialog(ex.getMessage(), Internationalization.getLiteralFor("ERROR"));

	}

	public void refreshQuickSaleAccount() {
		updatePerformed.emit();
	}

}
