package zennerex.gui.notify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.TestDatabase.sql;

import java.util.List;

import org.junit.jupiter.api.Test;

import ordermate.OrderMate;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;

class WhatsNewTest {

	/** The notice is offered while the newest version in use is a notable one, and shows the upgrade. */
	@Test
	void noticeIsOfferedForTheNotableVersionOnly() throws Exception {
		TestDatabase.open("whatsnew");
		WhatsNew whatsNew = new WhatsNew();
		assertTrue(whatsNew.hasWhatsNew());
		// The tests run in debug mode, where the notice never pops up by itself.
		assertFalse(whatsNew.shouldShowWhatsNew());

		List<String> shown = PopupAnswerer.answer(() -> whatsNew.showWhatsNew(), true);
		String title = shown.get(0);
		assertTrue(title.startsWith("OrderMate was upgraded to " + OrderMate.VERSION + " on "), title);

		sql("INSERT INTO system_version_history (id, version_string, first_used) VALUES (2, '4.1.0', CURRENT_TIMESTAMP)");
		assertFalse(whatsNew.hasWhatsNew());
		assertEquals(1, shown.size());
	}
}
