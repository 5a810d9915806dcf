// Stand-in for ordermate.action.ActionManager: runs configured actions, one at a time off the Swing thread, from their buttons or when their event fires; a failure is shown through the GuiHandler.
package ordermate.action;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;

import ordermate.OrderMate;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.action.ActionFireOn;
import ordermate.database.misc.action.ConfigButtonAction;

public class ActionManager {
	private static ActionManager instance;
	private final boolean server;
	private final GuiHandler gui;
	private final ExecutorService runner = Executors.newSingleThreadExecutor();

	private ActionManager(boolean server, GuiHandler gui) {
		this.server = server;
		this.gui = gui;
	}

	public static synchronized void init(boolean server, GuiHandler gui) {
		instance = new ActionManager(server, gui);
		OrderMate.LOG.info("Action manager started" + (server ? " for the server" : ""));
	}

	public static synchronized ActionManager getInstance() {
		return instance;
	}

	/** Signal target: runs a task from an action button. */
	public void gotAction(final ConfigActionTask task) {
		runner.execute(new Runnable() {
			public void run() {
				try {
					task.runLocal();
				} catch (Exception e) {
					OrderMate.LOG.error("Action " + task.getName() + " failed", e);
					gui.displayOkDialog("Action failed", task.getName() + ": " + e.getMessage());
				}
			}
		});
	}

	/** Runs every action configured to fire on the event. */
	public void triggerAction(ActionFireOn event, TriggerActivationContext context) {
		List<ConfigButtonAction> actions = PersistenceManager.getObjectList(ConfigButtonAction.class,
				Query.select(ConfigButtonAction.class).equals(ConfigButtonAction.Properties.FIRE_ON, event).toString());
		for (ConfigButtonAction action : actions) {
			gotAction(new ConfigActionTask(action, context, false));
		}
	}
}
