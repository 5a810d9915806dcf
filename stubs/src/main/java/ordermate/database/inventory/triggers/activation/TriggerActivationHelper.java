// Stand-in for ordermate.database.inventory.triggers.activation.TriggerActivationHelper: picks the objects whose trigger is active in a context.
package ordermate.database.inventory.triggers.activation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ordermate.database.inventory.triggers.AbstractTrigger;

public class TriggerActivationHelper {

	/** Whether an object governed by this trigger is available: no trigger means always. */
	public static boolean isActive(AbstractTrigger trigger, TriggerActivationContext context) {
		return trigger == null || trigger.isActive(context);
	}

	/** The objects active in the context, in order; an object that is not Triggered always is. */
	public static <T> List<T> getActive(Collection<T> objects, TriggerActivationContext context) {
		List<T> active = new ArrayList<T>();
		for (T object : objects) {
			if (!(object instanceof Triggered) || isActive(((Triggered) object).getTrigger(), context)) {
				active.add(object);
			}
		}
		return active;
	}
}
