/*
 * Enrols a user's right index finger. It collects four fingerprint scans through ScanFinger, feeds
 * each into a DigitalPersona enrolment, and saves the resulting template on the user's
 * UserFingerprint record. Scans and cancels arrive on this object's own gotScan and gotCancel
 * signals. Their slots append to or clear the samples list, which the scan loop reads after each
 * ScanFinger call; a null list means the user cancelled.
 */
package zennerex.gui.fingerprint;

import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;

import com.digitalpersona.onetouch.DPFPDataPurpose;
import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.DPFPSample;
import com.digitalpersona.onetouch.DPFPTemplate;
import com.digitalpersona.onetouch.processing.DPFPEnrollment;
import com.digitalpersona.onetouch.processing.DPFPFeatureExtraction;
import com.digitalpersona.onetouch.processing.DPFPFeatureExtractionFactory;
import com.digitalpersona.onetouch.processing.DPFPImageQualityException;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.hardware.Terminal;
import ordermate.database.users.User;
import ordermate.database.users.UserFingerprint;
import ordermate.database.users.UserFingerprint.Finger;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

/**
 * Takes a user and lets them enrol one of their fingers
 * against the given the user record.
 * 
 */
public class EnrolFingerprint {
	/**
	 * Number of accepted samples fed into the enrolment; a rejected sample does not count toward
	 * it.
	 */
	private static final int NUM_SCANS = 4;
	private final GuiHandler gui;
	private final Signal gotScan = Signals.createSignal(DPFPSample.class,"sample");
	private final Signal gotCancel = Signals.createSignal();
	private List<DPFPSample> samples;
	
	public EnrolFingerprint(GuiHandler handler) {
		gotScan.connect(this, "gotScan");
		gotCancel.connect(this, "gotCancel");
		gui = handler;
		if(gui == null) {
			throw new IllegalStateException("Cannot have a null Gui handler.");
		}
	}
	
	/**
	 * The callback is emitted once on every path that returns normally: a null user, a missing
	 * scanner, a cancel and a finished enrolment.
	 */
	public void enrolFingerprint(User user, Signal callback) {
		if(user == null) {
			callback.emit();
			return;
		}
		Finger finger = selectFinger();
		if(finger != null) {
			enrolFinger(user, finger);
		}
		callback.emit();
	}

	private Finger selectFinger() {
		return Finger.RightIndex;
	}

	private void enrolFinger(User user, Finger finger) {
		if(!Terminal.getLocalHost().isFingerprintScanner()) {
			gui.displayOkDialog("No Scanner", "<html>There is no scanner attached to this Terminal.<br>"
											 +"<br>"
											 +"Please enrol your fingerprints on a Terminal that does have a scanner.</html>");
			return;
		}
		samples = new ArrayList<DPFPSample>();
		DPFPEnrollment enrolment = DPFPGlobal.getEnrollmentFactory().createEnrollment();
		DPFPFeatureExtractionFactory extractionFactory = DPFPGlobal.getFeatureExtractionFactory();
		DPFPFeatureExtraction extraction = extractionFactory.createFeatureExtraction();
		for (int i = 0; i < NUM_SCANS; i++) {
			if (samples != null) { // will be null if cancelled
				ScanFinger
						.getInstance()
						.scanFinger(
								gotScan,
								gotCancel,
								gui,
								"<html>Scanning " + (i + 1) + " of " + NUM_SCANS + "</html>");
			}

			if (samples != null && !samples.isEmpty()) {
				// Only the newest sample is used, because a rejected sample stays in the list
				// behind the next one.
				DPFPSample sample = samples.get(samples.size() - 1);
				try {
					enrolment.addFeatures(extraction.createFeatureSet(sample,
							DPFPDataPurpose.DATA_PURPOSE_ENROLLMENT));
				} catch (DPFPImageQualityException ex) {
					gui.displayOkDialog("Bad Sample",
							"That sample was not sufficient. Please scan again.");
					// Stepping i back retries the same scan number: a bad second scan at i = 1
					// becomes 0, the loop raises it back to 1, and "Scanning 2 of 4" is shown
					// again.
					i--;
				}
			}
		}
		if (samples == null) // scan was cancelled
			return;
		DPFPTemplate template = enrolment.getTemplate();
		if (template != null) {
			updateTemplate(user,finger, template);
		} else {
			gui.displayOkDialog("Too many bad scans.", "You have dodgy fingers");
		}
	}

	private void updateTemplate(User user, Finger finger, DPFPTemplate template) {
		// Looks up an existing record for this user and finger, so re-enrolling replaces its
		// template instead of creating a second record.
		UserFingerprint print = PersistenceManager.getObject(UserFingerprint.class, Query.select(UserFingerprint.class)
											.equals(UserFingerprint.Properties.USER,user)
											.equals(UserFingerprint.Properties.FINGER,finger)
											.toString(),null);
		if(print == null) {
			print = new UserFingerprint(user,finger);
		}
		print.setTemplate(template.serialize());
		print.save();
		samples = null;
	}

	void gotScan(DPFPSample sample) {
		samples.add(sample);
	}
	
	void gotCancel() {
		samples = null;
	}
}
