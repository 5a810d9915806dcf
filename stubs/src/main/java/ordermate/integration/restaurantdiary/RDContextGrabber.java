// Stand-in for ordermate.integration.restaurantdiary.RDContextGrabber: server work that fetches the state of the link with the Restaurant Diary service.
package ordermate.integration.restaurantdiary;

public class RDContextGrabber implements au.com.ordermate.persistence.Executable {

	/** Run on the server: the Restaurant Diary context there. */
	public Object execute() {
		return new RDContext();
	}
}
