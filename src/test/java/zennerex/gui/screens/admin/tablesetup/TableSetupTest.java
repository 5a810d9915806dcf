/*
 * Drives Admin's table setup screen on a terminal switched to the standard graphical table layout
 * for this class, and set back to none afterwards. Each test opens the screen through the admin
 * menu, acts on it with mouse events, button clicks or direct calls, leaves with Back, and checks
 * the tables and sections stored in the database.
 */
package zennerex.gui.screens.admin.tablesetup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static zennerex.TestDatabase.sql;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.hardware.GTL;
import ordermate.database.hardware.Terminal;
import ordermate.database.tables.PhysicalTable;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.gui.tablelayout.SectionEditorPanel;
import zennerex.gui.screens.admin.Admin;
import zennerex.gui.screens.admin.AdminTestSupport;
import zennerex.guikit.ScreenResource;
import ordermate.internationalization.Internationalization;

class TableSetupTest {

	@BeforeAll
	static void graphicalTerminal() throws Exception {
		TestDatabase.managerLoggedIn("tablesetup");
		Terminal.getLocalHost().setGtl(GTL.Standard);
	}

	@AfterAll
	static void classicAgain() {
		Terminal.getLocalHost().setGtl(GTL.None);
	}

	/** Admin > Daily Tasks > Table setup. */
	private static TableSetup open() {
		Admin admin = new Admin();
		admin.startAdmin();
		// The button is found by its localized label, so the lookup follows the current language.
		AdminTestSupport.press(admin, Internationalization.getLiteralFor("TABLE_SETUP"));
		return (TableSetup) ScreenResource.getScreen();
	}

	private static void mouse(Component target, int id, int x, int y) {
		// The event goes straight to the component with dispatchEvent, synchronously, as a single
		// left-button action with no modifiers.
		target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** Table setup opens in Arrange mode; a table dragged there keeps its new place after exit. */
	@Test
	void arrangedTableIsSavedWhenLeavingTableSetup() {
		TableSetup setup = open();
		SectionEditorPanel section = AdminTestSupport.find(setup.getMainArea(), SectionEditorPanel.class);
		// A fixed size is given before the mouse events so that the press and drag positions fall
		// within the panel.
		section.setSize(1000, 800);
		// The press at 30,30 must land on a table. Dragging to 80,430 moves it 50 across and 400
		// down, and the query below expects the table named 1 at 70,420.
		mouse(section, MouseEvent.MOUSE_PRESSED, 30, 30);
		mouse(section, MouseEvent.MOUSE_DRAGGED, 80, 430);
		mouse(section, MouseEvent.MOUSE_RELEASED, 80, 430);
		// Back leaves table setup, and the new position is checked only after this.
		setup.getNavBar().getBackButton().doClick();

		List<PhysicalTable> moved = PersistenceManager.getObjectList(PhysicalTable.class,
				"SELECT * FROM config_table_physical WHERE pos_x = ? AND pos_y = ?", 70, 420);
		assertEquals("1", moved.get(0).getName());
	}

	/** A section made at another terminal appears once, as one more tab, when table setup reloads. */
	@Test
	void reloadedSectionsAreNotShownTwice() {
		TableSetup setup = open();
		JTabbedPane tabs = AdminTestSupport.find(setup.getMainArea(), JTabbedPane.class);
		// The row goes in by SQL, outside the screen, as another terminal would add it.
		// gotCreateTable then reloads the sections, and a count of two tabs means Patio was added
		// once.
		sql("INSERT INTO config_table_group (id, name, sequence, system_state, reload_num) VALUES (900, 'Patio', 9, 'ACTIVE', 0)");
		PhysicalTable table = new PhysicalTable();
		table.setX(600);
		table.setY(20);
		setup.gotCreateTable(table);
		assertEquals(2, tabs.getTabCount());
		setup.getNavBar().getBackButton().doClick();
	}

	/** Sections > Create, then Delete of the new empty section, answered Yes: the section is gone, also after exit. */
	@Test
	void deletedSectionIsNotSavedAgain() throws Exception {
		TableSetup setup = open();
		// The names before and after are compared as printed arrays, so a section that was saved
		// again on exit would show as an extra name.
		Object[][] before = PersistenceManager.getPersistenceDelegate().executeQuery("SELECT name FROM config_table_group ORDER BY id", null);
		PopupAnswerer.answer(() -> {
			PopupAnswerer.button(setup.getMainArea(), "createSection").doClick();
			PopupAnswerer.button(setup.getMainArea(), "deleteSection").doClick();
		}, true);
		setup.getNavBar().getBackButton().doClick();
		Object[][] after = PersistenceManager.getPersistenceDelegate().executeQuery("SELECT name FROM config_table_group ORDER BY id", null);
		assertEquals(Arrays.deepToString(before), Arrays.deepToString(after));
	}
}
