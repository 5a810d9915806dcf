package zennerex.gui.fingerprint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static zennerex.TestDatabase.sql;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.digitalpersona.onetouch.DPFPDataPurpose;
import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.DPFPSample;
import com.digitalpersona.onetouch.capture.event.DPFPDataEvent;
import com.digitalpersona.onetouch.processing.DPFPEnrollment;
import com.digitalpersona.onetouch.readers.DPFPReadersFactory;
import ordermate.database.users.User;
import ordermate.database.users.UserFingerprint;
import ordermate.signals.Signal;
import ordermate.signals.Signals;
import zennerex.LoginManager;
import zennerex.PopupAnswerer;
import zennerex.TestDatabase;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.screens.admin.clockonclockoff.ClockOnClockOffScreen;
import zennerex.gui.screens.admin.clockonclockoff.ZennerexFingerprintListener;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NotificationManager;
import zennerex.guikit.startup.LaFSetupTask;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FingerprintDespatchTest {
	static FingerprintDespatch despatch;

	/** A touch of a finger: the finger's own pattern, with a few bytes read differently each time. */
	static DPFPSample touch(long finger, long touch) {
		byte[] data = new byte[600];
		new Random(finger).nextBytes(data);
		Random noise = new Random(touch);
		for (int i = 0; i < 6; i++) {
			data[noise.nextInt(data.length)] = (byte) noise.nextInt();
		}
		return new DPFPSample(data);
	}

	@BeforeAll
	static void setUp() throws Exception {
		// a terminal with a scanner (its reader's folder there before the reader is looked for), biometric clock-on enforced
		TestDatabase.managerLoggedIn("fingerprint", "UPDATE config_terminal SET fingerprint_scanner = TRUE WHERE id = 1",
				"UPDATE system_property SET enforce_biometric_clockon = TRUE");
		DPFPReadersFactory.getInputFolder().mkdirs();
		sql("UPDATE config_user SET last_login = NOW() WHERE id IN (1, 2)");
		DPFPEnrollment enrolment = DPFPGlobal.getEnrollmentFactory().createEnrollment();
		for (int i = 0; i < 4; i++) {
			enrolment.addFeatures(DPFPGlobal.getFeatureExtractionFactory().createFeatureExtraction().createFeatureSet(touch(7, i), DPFPDataPurpose.DATA_PURPOSE_ENROLLMENT));
		}
		UserFingerprint print = new UserFingerprint(User.getUserByPin("1111"), UserFingerprint.Finger.RightIndex);
		print.setTemplate(enrolment.getTemplate().serialize());
		print.save();
		// As FingerprintReaderSetupTask wires a terminal with a scanner.
		despatch = FingerprintDespatch.getInstance();
		despatch.setSignalToUse(ZenneRexInputAdapter.getInstance().fingerprintInput);
		ZennerexFingerprintListener.getInstance();
	}

	/** The reader is taken away again, so that later test classes start with none. */
	@AfterAll
	static void noReader() {
		DPFPReadersFactory.getInputFolder().delete();
	}

	@BeforeEach
	void loggedOut() {
		LoginManager.getInstance().logout();
	}

	@Test
	void enrolledFingerLogsItsUserIn() {
		despatch.dataAcquired(new DPFPDataEvent(touch(7, 99)));
		assertEquals(2L, LoginManager.getInstance().getUser().getID());
	}

	@Test
	void unknownFingerIsRejected() throws Exception {
		assertEquals(Arrays.asList("Rejected Fingerprint: | The given fingerprint is not enrolled."),
				PopupAnswerer.answer(() -> despatch.dataAcquired(new DPFPDataEvent(touch(8, 1))), true));
		assertNull(LoginManager.getInstance().getUser());
	}

	/** A second touch by the user logged in opens clock on/off in a window; its Back closes it. */
	@Test
	void theLoggedInUsersTouchOpensClockOnOffAndBackClosesIt() throws Exception {
		despatch.dataAcquired(new DPFPDataEvent(touch(7, 96)));
		PopupAnswerer.answer(() -> despatch.dataAcquired(new DPFPDataEvent(touch(7, 95))));
		ClockOnClockOffScreen clock = ClockOnClockOffScreen.getInstance();
		assertTrue(clock.isDisplaying());
		PopupAnswerer.answer(() -> clock.getNavBar().getBackButton().doClick());
		assertFalse(clock.isDisplaying());
	}

	static final List<Object> scanned = new ArrayList<Object>();

	static class ScanDialog {
		void got(DPFPSample sample) {
			scanned.add(sample);
		}
	}

	/** Only the signal registered last gets the samples; once it is dismissed the one beneath gets them again. */
	@Test
	void onlyTheLatestRegisteredSignalGetsTheSample() {
		Signal<DPFPSample, ?, ?, ?, ?> dialog = Signals.createSignal(DPFPSample.class, "sample");
		dialog.connect(new ScanDialog(), "got");
		despatch.setSignalToUse(dialog);
		despatch.dataAcquired(new DPFPDataEvent(touch(7, 98)));
		assertEquals(1, scanned.size());
		assertNull(LoginManager.getInstance().getUser());
		despatch.dismissSignal(dialog);
		despatch.dataAcquired(new DPFPDataEvent(touch(7, 97)));
		assertEquals(1, scanned.size());
		assertEquals(2L, LoginManager.getInstance().getUser().getID());
	}

	private final CountDownLatch clockShown = new CountDownLatch(1);

	void gotScreen(AbstractScreen screen) {
		if (screen instanceof ClockOnClockOffScreen) {
			clockShown.countDown();
		}
	}

	/**
	 * Under the program's look-and-feel, the user logged in touches the reader again: clock on/off
	 * opens with its look, and Clock on, checked against that touch, clocks the user on. Last, as it
	 * leaves the screens under that look-and-feel.
	 */
	@Test
	@Order(Integer.MAX_VALUE)
	void aTouchOnTheReaderLetsTheLoggedInUserClockOn() throws Exception {
		new LaFSetupTask().runLocal();
		PopupAnswerer.answer(() -> LoginManager.getInstance().setUser(User.getUserByPin("1111")));
		NotificationManager.getInstance().notifyScreenChanged.connect(this, "gotScreen");
		Files.write(new File(DPFPReadersFactory.getInputFolder(), "touch").toPath(), touch(7, 50).serialize());
		assertTrue(clockShown.await(5, TimeUnit.SECONDS));
		int[] missing = new int[1];
		PopupAnswerer.answer(() -> missing[0] = PopupAnswerer.withoutLook(ClockOnClockOffScreen.getInstance().getMainArea()));
		assertEquals(0, missing[0], "parts of clock on/off built without their look");
		List<String> shown = PopupAnswerer.answer(() -> PopupAnswerer.button(ClockOnClockOffScreen.getInstance().getMainArea(), "Clock on").doClick(), true);
		assertTrue(shown.get(0).endsWith(", Sam Staff"), shown.toString());
		assertTrue(User.getUserByPin("1111").isClockedOn());
	}
}
