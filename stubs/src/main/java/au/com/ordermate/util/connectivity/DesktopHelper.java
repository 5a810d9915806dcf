// Stand-in for au.com.ordermate.util.connectivity.DesktopHelper: opens addresses in the desktop's browser.
package au.com.ordermate.util.connectivity;

import java.awt.Desktop;
import java.net.URI;

import ordermate.OrderMate;

public class DesktopHelper {
	private static final DesktopHelper INSTANCE = new DesktopHelper();

	public static DesktopHelper getInstance() {
		return INSTANCE;
	}

	/** Opens the address in the browser; returns false (and logs why) when it cannot. */
	public boolean browseUrl(String url) {
		try {
			if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				OrderMate.LOG.warn("No desktop browser to open " + url);
				return false;
			}
			Desktop.getDesktop().browse(new URI(url));
			return true;
		} catch (Exception e) {
			OrderMate.LOG.warn("Cannot open " + url, e);
			return false;
		}
	}
}
