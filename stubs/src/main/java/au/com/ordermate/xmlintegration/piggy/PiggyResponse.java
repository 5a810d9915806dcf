// Stand-in for au.com.ordermate.xmlintegration.piggy.PiggyResponse: the body of a property-system answer (accepted or not, why, and the guests found).
package au.com.ordermate.xmlintegration.piggy;

import java.util.ArrayList;
import java.util.List;

public class PiggyResponse {
	private final boolean success;
	private final String description;
	private final List<GuestSuggestion> guestSuggestions;

	public PiggyResponse(boolean success, String description, List<GuestSuggestion> guestSuggestions) {
		this.success = success;
		this.description = description;
		this.guestSuggestions = guestSuggestions == null ? new ArrayList<GuestSuggestion>() : guestSuggestions;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getDescription() {
		return description;
	}

	public List<GuestSuggestion> getGuestSuggestions() {
		return guestSuggestions;
	}
}
