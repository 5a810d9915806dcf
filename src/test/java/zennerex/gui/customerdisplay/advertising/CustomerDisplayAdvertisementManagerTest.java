/*
 * Runs the advertisement manager for the seed's order display 1 and samples its advert panel every
 * 50 ms on the event thread, keeping the description of the first image label found. The test
 * passes once both "red" and "black" have been seen within 60 samples, about three seconds, which
 * shows that the adverts replaced each other.
 */
package zennerex.gui.customerdisplay.advertising;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.misc.customerdisplay.OrderCustomerDisplay;
import zennerex.TestDatabase;

class CustomerDisplayAdvertisementManagerTest {

	/** ST16: the display's adverts take turns in the main panel, each for its own time. */
	@Test
	void theAdvertsRotate() throws Exception {
		TestDatabase.open("adverts");
		final OrderCustomerDisplay display = PersistenceManager.getByID(1L, OrderCustomerDisplay.class);
		final CustomerDisplayAdvertisementManager manager = new CustomerDisplayAdvertisementManager(display);
		// start runs on the event thread, as the Swing work it does requires.
		SwingUtilities.invokeAndWait(() -> manager.start());
		Set<String> shown = new TreeSet<String>();
		for (int i = 0; i < 60 && shown.size() < 2; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> shown.add(iconOf(manager.getAdvertPanel())));
		}
		assertTrue(shown.toString().contains("red") && shown.toString().contains("black"), shown.toString());
	}

	private static String iconOf(Container panel) {
		for (Component c : panel.getComponents()) {
			if (c instanceof JLabel && ((JLabel) c).getIcon() instanceof ImageIcon) {
				return String.valueOf(((ImageIcon) ((JLabel) c).getIcon()).getDescription());
			}
		}
		// Returned while the panel holds no image label; it is collected like any other value but
		// does not meet the red-and-black check.
		return "none";
	}
}
