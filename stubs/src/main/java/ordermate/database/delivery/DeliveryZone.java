// Stand-in for ordermate.database.delivery.DeliveryZone, a class of the missing framework.
package ordermate.database.delivery;

public class DeliveryZone {
}
