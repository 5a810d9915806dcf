package zennerex.gui.overview.flashreport;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.TestDatabase.sql;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.overview.OverviewState;
import zennerex.guikit.startup.LaFSetupTask;

class ZennerexFlashReportPageTest {

	@BeforeAll
	static void terminal() throws Exception {
		TestDatabase.managerLoggedIn("flashreport");
		sql("INSERT INTO sales_account (id, acc_class, acc_type, account_state, creation_time, saved_total, num_patrons) VALUES (921, 'TABLE', 'tableType', 'OPEN', NOW(), 37.50, 4)");
		// the program's look-and-feel, as its startup sets it
		new LaFSetupTask().runLocal();
	}

	/** The labels under the container (those with a look-and-feel), their texts joined. */
	private static String shown(Container in) {
		StringBuilder text = new StringBuilder();
		for (Component c : in.getComponents()) {
			if (c instanceof JLabel && ((JLabel) c).getUI() != null) {
				text.append(((JLabel) c).getText()).append(' ');
			} else if (c instanceof Container) {
				text.append(shown((Container) c));
			}
		}
		return text.toString();
	}

	/** The overview opened on the flash report: the open table's total and covers are on the Open Accounts page, under its heading in bold. */
	@Test
	void theOpenAccountsPageShowsTheOpenTables() throws Exception {
		ZennerexFlashReportPage[] page = new ZennerexFlashReportPage[1];
		PopupAnswerer.answer(() -> {
			page[0] = new ZennerexFlashReportPage();
			page[0].startPage();
			page[0].overviewChanged(OverviewState.Open);
		});
		String[] text = new String[1];
		for (int i = 0; i < 50 && (text[0] == null || !text[0].contains("Covers: 4")); i++) {
			Thread.sleep(100);
			PopupAnswerer.answer(() -> text[0] = shown(page[0].getComponent()));
		}
		page[0].stopPage();
		assertTrue(text[0].contains("Total: $37.50") && text[0].contains("Covers: 4") && text[0].contains("<b>1 Table</b>"), text[0]);
	}
}
