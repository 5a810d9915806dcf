// Stand-in for ordermate.database.inventory.triggers.activation.TriggerActivationHelper, a class of the missing framework.
package ordermate.database.inventory.triggers.activation;

public class TriggerActivationHelper {
}
