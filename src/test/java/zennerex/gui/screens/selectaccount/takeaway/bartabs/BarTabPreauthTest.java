package zennerex.gui.screens.selectaccount.takeaway.bartabs;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.PopupAnswerer.button;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ordermate.database.sales.Account;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.screens.admin.AdminTestSupport;
import zennerex.gui.screens.payment.PayTerminal;

/** OR61 on a terminal whose bar tabs may be opened on a card preauth (the seeded pinpad on its drawer). */
class BarTabPreauthTest {

	private static BarTabSelection barTabs;
	private Account opened;
	private boolean openedOnTheEventThread;

	void got(Account account) {
		openedOnTheEventThread = SwingUtilities.isEventDispatchThread();
		opened = account;
	}

	@BeforeAll
	static void database() throws Exception {
		TestDatabase.managerLoggedIn("bartabpreauth", "UPDATE config_terminal SET bartab_preauth = TRUE WHERE id = 1");
		barTabs = new BarTabSelection(true);
	}

	/** New Bar Tab > Eftpos Preauthorised > a name > 80: once the preauth is approved, the tab opens. */
	private Account preauthorisedTab(String name) throws Exception {
		barTabs.accountSelected.connect(this, "got");
		String typed = name.replaceAll("(.)(?!$)", "$1,");
		PopupAnswerer.answer(() -> button(barTabs.getNavBar(), "New Bar Tab").doClick(), "Eftpos Preauthorised", typed + ",OK", "8,0,ok", true);
		PayTerminal.await(() -> opened != null);
		return opened;
	}

	/** The approved preauth's result reaches the screens on the event thread: the tab opens there. */
	@Test
	void aPreauthorisedTabOpensOnTheEventThread() throws Exception {
		assertTrue(preauthorisedTab("Ben") != null && openedOnTheEventThread);
	}

	/** A Cheeseburger and a Chips (22.50) settled on the tab's preauth: the takings count it under Credit and All cards, as under Visa. */
	@Test
	void aSettledPreauthCountsInEveryCardFigure() throws Exception {
		Account tab = PayTerminal.fill(preauthorisedTab("Sue"), false, 1, 8);
		PayTerminal.settledOnItsPreauth(tab);
		String takings = AdminTestSupport.takingsShown();
		assertTrue(takings.contains("| Credit 22.50 | Visa 22.50 |") && takings.contains("| All cards total 22.50 |"), takings);
	}
}
