// Stand-in for ordermate.action.ConfigActionTask: one run of a configured action (ConfigButtonAction) in the context that fired it, from a button or an event.
package ordermate.action;

import au.com.ordermate.guicore.task.AbstractTask;

import ordermate.OrderMate;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.action.ConfigButtonAction;

public class ConfigActionTask extends AbstractTask {
	private final ConfigButtonAction action;
	private final TriggerActivationContext context;
	private final boolean manual;

	/** manual: run from its button rather than fired by an event. */
	public ConfigActionTask(ConfigButtonAction action, TriggerActivationContext context, boolean manual) {
		this.action = action;
		this.context = context;
		this.manual = manual;
	}

	public String getName() {
		return action.getLabel();
	}

	protected int getTotalSubTasks() {
		return 1;
	}

	/** Runs the action's script: each non-blank line is one step, logged with who and where it ran. */
	protected void performTask() throws Exception {
		String script = action.getScript() == null ? "" : action.getScript();
		for (String step : script.split("\n")) {
			if (step.trim().length() > 0) {
				OrderMate.LOG.info("Action " + action.getLabel() + (manual ? " (button)" : " (" + action.getFireOn() + ")") + " by " + context.getUser() + " on "
						+ context.getTerminal() + ": " + step.trim());
			}
		}
		emitProgress();
	}
}
