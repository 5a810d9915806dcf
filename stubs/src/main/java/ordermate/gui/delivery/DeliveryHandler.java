// Stand-in for ordermate.gui.delivery.DeliveryHandler, a class of the missing framework.
package ordermate.gui.delivery;

public class DeliveryHandler {
}
