// Stand-in for ordermate.integration.restaurantdiary.RDContext, a class of the missing framework.
package ordermate.integration.restaurantdiary;

public class RDContext {
}
