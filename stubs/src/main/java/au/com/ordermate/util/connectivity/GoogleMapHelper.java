// Stand-in for au.com.ordermate.util.connectivity.GoogleMapHelper: shows a customer's address on a map in the browser (map service address from the setting map_search_url).
package au.com.ordermate.util.connectivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.gui.GuiHandler;
import ordermate.database.sales.Customer;

public class GoogleMapHelper {
	private static final GoogleMapHelper INSTANCE = new GoogleMapHelper();

	public static GoogleMapHelper getInstance() {
		return INSTANCE;
	}

	/** Opens the map search for the customer's street address; tells the user through the handler when it cannot. */
	public void showGoogleMap(Customer customer, GuiHandler handler) {
		String address = join(customer.getHouseNumber(), customer.getStreetName(), customer.getStreetType(), customer.getSuburb(),
				customer.getState(), customer.getPostcode());
		String service = Config.getStringValue("map_search_url");
		if (address.length() == 0 || service == null) {
			handler.displayOkDialog("Cannot Show Map", address.length() == 0 ? "The customer has no address." : "No map service is set (map_search_url).");
			return;
		}
		try {
			if (!DesktopHelper.getInstance().browseUrl(service + URLEncoder.encode(address, "UTF-8"))) {
				handler.displayOkDialog("Cannot Show Map", "The map could not be opened in a browser.");
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The non-empty parts, separated by spaces. */
	private static String join(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			String text = part == null ? "" : part.toString().trim();
			if (text.length() > 0) {
				sb.append(sb.length() > 0 ? " " : "").append(text);
			}
		}
		return sb.toString();
	}
}
