package zennerex.gui.screens.admin.reports;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.gui.screens.admin.AdminTestSupport.button;
import static zennerex.gui.screens.admin.AdminTestSupport.press;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ordermate.docketprocessor.ZennerexReportType;
import ordermate.internationalization.Internationalization;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.AdminTestSupport;
import zennerex.guikit.ScreenResource;

class ZennerexReportsTest {

	@BeforeAll
	static void manager() throws Exception {
		AdminTestSupport.managerLoggedIn("zennerexreports");
	}

	/** Admin > Daily Tasks > Reports > Takings: this shift's takings of this terminal are shown. */
	@Test
	void takingsReportOfThisTerminalIsShown() {
		Admin admin = new Admin();
		admin.startAdmin();
		AdminTestSupport.DialogPresser presser = new AdminTestSupport.DialogPresser();
		press(admin, Internationalization.getLiteralFor("REPORTS"));
		button(ScreenResource.getScreen().getMainArea(), ZennerexReportType.Takings.getLabel()).doClick();
		presser.interrupt();
		String report = String.join("\n", presser.lines);
		assertTrue(report.contains("Takings from terminal:\nZR1"), report);
	}
}
