// Stand-in for a framework interface: an object whose availability is governed by a trigger (null: always available).
package ordermate.database.inventory.triggers.activation;

import ordermate.database.inventory.triggers.AbstractTrigger;

public interface Triggered {
	AbstractTrigger getTrigger();
}
