/*
 * Checks that Print open accounts in Admin sends an open bar tab's receipt to the receipt printer.
 * Printers are set up once after the manager logs in; the test then reads the files under
 * printed/Receipt Printer and looks for the tab's name.
 */
package zennerex.gui.screens.admin.printer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ordermate.database.hardware.Terminal;
import ordermate.database.sales.BarTabAccount;
import ordermate.startup.PrinterSetupTask;
import ordermate.startup.StartupErrorManager;
import zennerex.TestDatabase;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.AdminTestSupport;
import zennerex.gui.screens.payment.PayTerminal;
import ordermate.internationalization.Internationalization;

class PrinterAdminTest {

	@BeforeAll
	static void managerWithPrinters() throws Exception {
		TestDatabase.managerLoggedIn("printeradmin");
		// Printer setup has to run before any printing, with its errors going to the shared
		// startup error manager.
		new PrinterSetupTask(StartupErrorManager.getInstance()).runLocal();
	}

	/** Admin > Printing > Print open accounts: the receipt of an open bar tab comes out of the receipt printer. */
	@Test
	void openAccountsArePrintedOnTheReceiptPrinter() throws Exception {
		// The tab's name, Zelda, is the text later searched for in the printed files.
		PayTerminal.fill(new BarTabAccount(LoginManager.getInstance().getUser(), Terminal.getLocalHost(), "Zelda"), false, 1L);

		Admin admin = new Admin();
		admin.startAdmin();
		PopupAnswerer.answer(() -> AdminTestSupport.press(admin, Internationalization.getLiteralFor("PRINT_OPEN_ACCOUNTS")));

		StringBuilder printed = new StringBuilder();
		// listFiles gives null when the folder is missing; the loop's null check then leaves the
		// text empty, and the assertion fails showing it.
		File[] files = new File("printed/Receipt Printer").listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			// Every file is read, not only this run's, so any receipt in the folder naming Zelda
			// will satisfy the check.
			printed.append(new String(Files.readAllBytes(files[i].toPath()), "UTF-8"));
		}
		assertTrue(printed.toString().contains("Zelda"), printed.toString());
	}
}
