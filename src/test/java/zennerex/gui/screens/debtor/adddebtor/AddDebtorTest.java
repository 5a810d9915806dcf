/*
 * Edits a debtor's credit limit from its transactions screen. The accountName button opens
 * AddDebtor, the creditLimit keypad receives "C,7,5,0,OK", and OK saves the debtor and returns to
 * the same transactions screen.
 */
package zennerex.gui.screens.debtor.adddebtor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.gui.screens.payment.PayTerminal.button;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.finance.debtors.AbstractDebtor;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.debtor.debtortransactions.DebtorTransactionsScreen;
import zennerex.gui.screens.payment.PayTerminal;
import zennerex.guikit.ScreenResource;

class AddDebtorTest {

	@BeforeAll
	static void terminal() throws Exception {
		PayTerminal.start("adddebtor");
	}

	/** The account-name button on the debtor's side bar opens its details; a new limit is saved and the debtor shown again. */
	@Test
	void aDebtorsNewCreditLimitIsSavedFromItsScreen() throws Exception {
		AbstractDebtor debtor = PersistenceManager.getByID(101L, AbstractDebtor.class);
		DebtorTransactionsScreen screen = new DebtorTransactionsScreen();
		PopupAnswerer.answer(() -> screen.start(debtor));
		PopupAnswerer.answer(() -> button("accountName").doClick());
		// The accountName button must make AddDebtor the current screen before its fields are
		// pressed.
		assertTrue(ScreenResource.getScreen() instanceof AddDebtor);
		// The reply keys are pressed in order, and 7, 5, 0 give 750.
		PopupAnswerer.answer(() -> button("creditLimit").doClick(), "C,7,5,0,OK");
		PopupAnswerer.answer(() -> button("ok").doClick());
		// reacquire reads the stored debtor, so 750.0 (within 0.001) proves the limit was saved.
		assertEquals(750.0, PersistenceManager.reacquire(debtor).getCreditLimit().doubleValue(), 0.001);
		// The same instance returns, not a new one.
		assertSame(screen, ScreenResource.getScreen());
	}
}
