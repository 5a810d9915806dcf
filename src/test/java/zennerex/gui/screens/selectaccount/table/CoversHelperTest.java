package zennerex.gui.screens.selectaccount.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.sales.Account;
import ordermate.database.tables.LogicalTable;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.selectaccount.SelectAccount;

/** A site with no default number of covers. */
class CoversHelperTest {

	private Account opened;

	void got(Account account) {
		opened = account;
	}

	@BeforeAll
	static void noDefaultCovers() throws Exception {
		TestDatabase.managerLoggedIn("covershelper", "UPDATE system_property SET default_patrons_per_table = 0");
	}

	/** A free table asks for its covers on an empty keypad; the number typed is the account's covers. */
	@Test
	void aFreeTableAsksForCoversOnAnEmptyKeypad() throws Exception {
		SelectAccount select = new SelectAccount();
		select.accountSelected.connect(this, "got");
		LogicalTable table = PersistenceManager.getByID(1L, LogicalTable.class);
		assertEquals(Arrays.asList("Number of covers: : | Number of covers: | "), PopupAnswerer.answer(() -> select.gotTable(table), "4,ok"));
		assertEquals(4, opened.getNumPatrons());
	}
}
