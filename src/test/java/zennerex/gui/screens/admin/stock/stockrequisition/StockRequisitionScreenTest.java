/*
 * Seeds requisition order 951 (area 1 to area 2, status NEW, not printed), opens it through the
 * list screen's gotItem and deletes it with confirmation. It then checks that the requisition
 * table holds no rows at all.
 */
package zennerex.gui.screens.admin.stock.stockrequisition;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.stock.requisition.StockRequisitionOrder;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.guikit.ScreenResource;

class StockRequisitionScreenTest {

	@BeforeAll
	static void terminal() throws Exception {
		TestDatabase.managerLoggedIn("stockrequisition",
				"INSERT INTO stock_requisition_order (id, fk_sender_area, fk_receiver_area, status, creation_date_time, printed) VALUES (951, 1, 2, 'NEW', NOW(), FALSE)");
	}

	/** AD67: a saved requisition opened from the list (which locks it), then Delete, confirmed: it is gone for good. */
	@Test
	void aDeletedRequisitionStaysDeleted() throws Exception {
		StockRequisitionScreen list = new StockRequisitionScreen();
		// Opening the saved order this way locks it, as picking it from the list would, before the
		// delete.
		PopupAnswerer.answer(() -> list.gotItem(PersistenceManager.getByID(951L, StockRequisitionOrder.class)));
		PopupAnswerer.answer(() -> PopupAnswerer.button(ScreenResource.getScreen().getNavBar(), "deleteReqButton").doClick(), true);
		// Counts every row rather than only ID 951, so nothing at all may be left in the table.
		assertEquals(0, PersistenceManager.getPersistenceDelegate().executeQuery("SELECT id FROM stock_requisition_order", new Object[0]).length);
	}
}
