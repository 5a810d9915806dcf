// Stand-in for ordermate.integration.restaurantdiary.RDBookingSummary, a class of the missing framework.
package ordermate.integration.restaurantdiary;

public class RDBookingSummary {
}
