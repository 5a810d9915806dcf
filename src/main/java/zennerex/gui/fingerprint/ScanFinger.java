package zennerex.gui.fingerprint;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.gui.GuiHandler;

import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.DPFPSample;

import ordermate.OrderMate;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

/**
 * Pops up a simple GUI saying please put your finger onto the scanner. 
 * You give me a signal and if your finger touches the scanner, I let you
 * know.
 *
 */
class ScanFinger {
	/**
	 * One shared instance, so only one scan request is active. A new request overwrites the
	 * previous signals and gui.
	 */
	private static ScanFinger instance;
	/**
	 * Registered with FingerprintDespatch. Samples arrive here and are passed on to currentSignal.
	 */
	private Signal gotScan = Signals.createSignal(DPFPSample.class, "sample");
	private Signal currentSignal;
	private Signal currentCancelSignal;
	private GuiHandler currentGui;
	private ScanFingerPanel scanPanel = new ScanFingerPanel();
	
	public final static ScanFinger getInstance() {
		if(instance == null) {
			instance = new ScanFinger();
		}
		return instance;
	}
	
	private ScanFinger() {
		scanPanel.cancel.connect(this, "gotCancel");
		gotScan.connect(this,"gotFingerprint");
	}
	
	/**
	 * Get a finger scan, we do not allow multiple finger scanners at
	 * he moment, you have to cancel any previous request before making
	 * this one.
	 * 
	 * @param gotScanSignal MUST be a sample signal
	 * @param gotCancelSignal emitted if the scan is cancelled
	 * @param gui who is throwing the Dialog
	 * @param extraText shown below the instructions
	 */
	public void scanFinger(Signal gotScanSignal, Signal gotCancelSignal,GuiHandler gui, String extraText) {
		currentSignal = gotScanSignal;
		currentCancelSignal = gotCancelSignal;
		currentGui = gui;
		// The scan signal and gui are required. The cancel signal is not checked here.
		if(currentSignal == null || currentGui == null) {
			throw new IllegalArgumentException("Cannot have a null signal or gui handler.");
		}
		// In debug mode the reader check is skipped, so the dialog opens even with no reader
		// attached.
		if(!Config.isDebuging()) {
			if(!checkForScanner()) {
				gui.displayOkDialog("No Fingerprint Scanner",
									"<html>There does not appear to be a finger print scanner attached.<br>"
								  + "<br>"
								  + "Please make sure it is firmly plugged in, in operating condition<br>"
								  + "and that the latest drivers have been installed.</html>");
		        // Reported as a cancel, so the caller sees the same outcome as pressing Cancel.
		        gotCancel();
		        return;
			}
		}
		// Registered before the dialog opens, so a scan taken while it shows reaches
		// gotFingerprint.
		FingerprintDespatch.getInstance().setSignalToUse(gotScan);
		scanPanel.setExtraText(extraText);
		gui.displayBlockingDialog(scanPanel);
	}
	
	private boolean checkForScanner() {
        try {
            return DPFPGlobal.getReadersFactory().getReaders().size() > 0; 
        } catch (Exception e) {
            OrderMate.LOG.error("Missing drivers for fingerprint scanner! : ",e);
            return false;
        }
    }

	public void gotFingerprint(DPFPSample sample) {
		// Unregisters first, so a second touch is not despatched to this request.
		dismissSignal();
		if(scanPanel.isShowing()) {
			currentGui.closeBlockingDialog(scanPanel);
		}
		if(currentSignal != null) {
		    currentSignal.emit(sample);
			// Cleared after emitting, so the request is answered only once.
			currentSignal = null;
		}
		currentGui = null;
		currentCancelSignal = null;
	}

	void gotCancel() {
		dismissSignal();
		if(scanPanel.isShowing()) { 
			currentGui.closeBlockingDialog(scanPanel);
		}
		currentCancelSignal.emit();
		currentGui = null;
		currentCancelSignal = null;
	}

	private void dismissSignal() {
		FingerprintDespatch.getInstance().dismissSignal(gotScan);
	}
}
