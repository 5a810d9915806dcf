package zennerex.gui.additems.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import ordermate.integration.webservice.HeadOfficeServer;

import zennerex.TestDatabase;
import zennerex.gui.ZennerexGuiHandler;

class DownloadFromHOTest {

	/** An empty search is refused with a dialog titled "Criteria Too Short" (its title and message were swapped). */
	@Test
	void emptySearchIsRefusedWithTitleThenMessage() {
		final List<String> shown = new ArrayList<String>();
		DownloadFromHO download = new DownloadFromHO(new ZennerexGuiHandler() {
			@Override
			public void displayOkDialog(String title, String message) {
				shown.add(title);
				shown.add(message);
			}
		});
		assertNull(download.start(""));
		assertEquals(Arrays.asList("Criteria Too Short", "Search is too short. Please be more specific."), shown);
	}

	/** Head office (served on this machine) offers the items of its menu matching the search; the one chosen is the menu item made from it. */
	@Test
	void anItemChosenAtHeadOfficeIsItsMenuItem() throws Exception {
		TestDatabase.managerLoggedIn("downloadfromho");
		HeadOfficeServer.serve();
		final List<Object> offered = new ArrayList<Object>();
		DownloadFromHO download = new DownloadFromHO(new ZennerexGuiHandler() {
			@Override
			public Object displayChoiceDialog(String title, String message, List<?> options, Object defaultOption) {
				offered.addAll(options);
				return options.get(0);
			}
		});
		assertEquals(2L, download.start("pizza").getID().longValue());
		assertEquals(Arrays.asList("Margherita Pizza"), offered);
	}

	/** Head office cannot be reached: the search says so and offers nothing. */
	@Test
	void headOfficeThatCannotBeReachedIsReported() throws Exception {
		TestDatabase.managerLoggedIn("downloadfromhodown", "UPDATE system_ho_config SET server_location = 'http://127.0.0.1:8099/ho/'");
		final List<String> shown = new ArrayList<String>();
		DownloadFromHO download = new DownloadFromHO(new ZennerexGuiHandler() {
			@Override
			public void displayOkDialog(String title, String message) {
				shown.add(title);
			}
		});
		assertNull(download.start("pizza"));
		assertEquals(Arrays.asList("Cannot contact Head Office"), shown);
	}
}
