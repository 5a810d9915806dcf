/*
 * Drives the ordering screen end to end: a terminal is started under the name "upsell" and the
 * upsell startup task is run once for the whole class. The test then adds one inventory item to an
 * account tab, finds the suggestion button by its component name, taps it, and checks the
 * account's items and whether the button is still shown.
 */
package zennerex.upsell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import au.com.ordermate.persistence.PersistenceManager;

import javax.swing.AbstractButton;

import ordermate.database.inventory.InventoryItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.PopupAnswerer;
import zennerex.gui.screens.ordering.OrderScreen;
import zennerex.gui.screens.ordering.accountitems.AccountItems;
import zennerex.startup.UpsellStartupTask;

class UpsellManagerTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("upsell");
		// Runs after the terminal has started and before any test does.
		new UpsellStartupTask().runLocal();
	}

	/** OR16: an Eggs Benedict brings up the seeded "Add a Cola?"; a tap orders the Cola and the suggestion is not offered again. */
	@Test
	void tappedSuggestionOrdersItsItemOnce() throws Exception {
		AccountItems screen = OrderScreen.openTab("Upsold");
		PopupAnswerer.answer(() -> screen.gotNewItem(PersistenceManager.getByID(10L, InventoryItem.class)));
		AbstractButton upsell = (AbstractButton) PopupAnswerer.named(screen.getMainArea(), "upsellButton");
		assertEquals("<html><b>Upsell suggestion</b><br>Eggs Benedict Add a Cola?</html>", upsell.getText());
		PopupAnswerer.answer(() -> upsell.doClick());
		assertEquals("[Eggs Benedict, Cola]", screen.getAccount().getItems().toString());
		// The suggestion counts as no longer offered when the button is hidden after the tap.
		assertFalse(upsell.isVisible());
	}
}
