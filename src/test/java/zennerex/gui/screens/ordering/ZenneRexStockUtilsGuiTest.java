package zennerex.gui.screens.ordering;

import static org.junit.jupiter.api.Assertions.assertEquals;

import au.com.ordermate.persistence.PersistenceManager;

import java.util.Collections;

import ordermate.database.inventory.InventoryItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.PopupAnswerer;

class ZenneRexStockUtilsGuiTest {

	@BeforeAll
	static void terminal() throws Exception {
		OrderScreen.start("stockutilsgui");
	}

	/** OR27: the oversold-items warning names what is short, as the single-item one does. */
	@Test
	void oversoldItemsWarningSaysWhatIsShort() throws Exception {
		PopupAnswerer answerer = PopupAnswerer.answer(Boolean.TRUE);
		new ZenneRexStockUtilsGui().warnCannotOverSell(Collections.singletonList(PersistenceManager.getByID(5L, InventoryItem.class)));
		assertEquals("[Oversold items: | There is not enough Remaining stock to sell: Cola]", answerer.shown().toString());
	}
}
