/*
 * Checks that enrolment on a terminal without a fingerprint scanner reports this in an OK dialog,
 * still emits the callback and stores no template. Dialog titles and the callback's mark go into
 * one static list, so its order proves that the dialog came before the callback.
 */
package zennerex.gui.fingerprint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import ordermate.database.users.User;
import ordermate.database.users.UserFingerprint;
import ordermate.signals.Signal;
import ordermate.signals.Signals;
import zennerex.TestDatabase;
import zennerex.gui.ZennerexGuiHandler;

class EnrolFingerprintTest {
	/**
	 * Static so that both the anonymous handler and Caller can add to it; it is never cleared.
	 */
	static final List<String> told = new ArrayList<String>();

	static class Caller {
		void done() {
			told.add("done");
		}
	}

	/** The seeded terminal has no scanner: enrolment says so, saves nothing and still calls back. */
	@Test
	void terminalWithoutScannerRefusesEnrolment() throws Exception {
		TestDatabase.open("enrolfingerprint");
		Signal callback = Signals.createSignal();
		// The signal calls Caller.done by name when emitted.
		callback.connect(new Caller(), "done");
		User staff = User.getUserByPin("1111");
		new EnrolFingerprint(new ZennerexGuiHandler() {
			@Override
			public void displayOkDialog(String title, String message) {
				told.add(title);
			}
		}).enrolFingerprint(staff, callback);
		assertEquals(Arrays.asList("No Scanner", "done"), told);
		assertEquals(0, UserFingerprint.getFingerprintsForUser(staff).size());
	}
}
