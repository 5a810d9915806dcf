// Stand-in for ordermate.database.inventory.triggers.AbstractTrigger, a class of the missing framework.
package ordermate.database.inventory.triggers;

public class AbstractTrigger {
}
