// Stand-in for ordermate.integration.restaurantdiary.RDContextGrabber, a class of the missing framework.
package ordermate.integration.restaurantdiary;

public class RDContextGrabber {
}
