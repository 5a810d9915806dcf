// Stand-in for ordermate.database.inventory.triggers.activation.TriggerActivationContext, a class of the missing framework.
package ordermate.database.inventory.triggers.activation;

public class TriggerActivationContext {
}
