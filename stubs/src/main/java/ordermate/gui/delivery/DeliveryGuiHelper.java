// Stand-in for ordermate.gui.delivery.DeliveryGuiHelper, a class of the missing framework.
package ordermate.gui.delivery;

public class DeliveryGuiHelper {
}
