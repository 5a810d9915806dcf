/*
 * Receives each fingerprint captured by the attached reader and hands the sample to the signal
 * pushed most recently on a stack. Callers register with setSignalToUse before expecting a scan
 * and remove themselves with dismissSignal afterwards; ScanFinger does this around each scan.
 * getInstance creates one shared instance lazily. Capture only starts when a reader is found, but
 * registration works either way.
 */
package zennerex.gui.fingerprint;

import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.capture.DPFPCapture;
import com.digitalpersona.onetouch.capture.DPFPCaptureFactory;
import com.digitalpersona.onetouch.capture.event.DPFPDataAdapter;
import com.digitalpersona.onetouch.capture.event.DPFPDataEvent;

import java.util.Stack;

import ordermate.OrderMate;
import ordermate.database.config.ExperimentalFeature;
import ordermate.signals.Signal;

import sun.awt.AppContext;

public class FingerprintDespatch extends DPFPDataAdapter{
	
	/**
	 * Registered signals, with the active one on top; every access locks the stack itself.
	 */
	private Stack<Signal> despatchList;
	protected static FingerprintDespatch instance;
	/**
	 * Thread group of the app context that first called getInstance; off-thread emissions start
	 * their threads in it.
	 */
	private static ThreadGroup threadGroup;
	
	public static final FingerprintDespatch getInstance() {
		if(instance == null) {
			// Starting up the capture can fail if the readers cannot be enumerated
			// through SDK. This would cause the exception at construction time.
			// We do not want to crash just because the reader is missing (or not installed)
			DPFPCaptureFactory factory = null;
			try {
			    // only create a capture factory when a reader is plugged in
			    if(!DPFPGlobal.getReadersFactory().getReaders().isEmpty())
	    	        factory = DPFPGlobal.getCaptureFactory();
			} catch(Exception ex) {
			    OrderMate.LOG.warn("Drivers not installed, cannot create FingerprintDespatch for a real fingerprint reader.",ex);
			}
			// A null factory still yields a working instance that simply receives no captures.
			instance = new FingerprintDespatch(factory);
			threadGroup = AppContext.getAppContext().getThreadGroup();
		}
		return instance;
	}
	
	public FingerprintDespatch(DPFPCaptureFactory factory) {
		if(factory != null) {
		    try {
		        // only start capturing when a reader is plugged in
                if(!DPFPGlobal.getReadersFactory().getReaders().isEmpty()) {
                    DPFPCapture capture = factory.createCapture();
                    if (capture != null) {
                        capture.addDataListener(this);
                        capture.startCapture();
                    } else {
                        OrderMate.LOG.warn("Could not find a DPFPCapture, cannot listen to fingerprints.");
                    }
                } else {
                    OrderMate.LOG.info("No fingerprint readers are attached, capture will not be started.");
                }
		    } catch(Exception ex) {
		        OrderMate.LOG.info("Cannot detect capture devices, install fingerprint scanner drivers.",ex);
		    }
		}
		// The stack is created whether or not capture started, so setSignalToUse and dismissSignal
		// always find a list.
		despatchList = new Stack<Signal>();
	}
	
	public void setSignalToUse(Signal signal) {
		synchronized(despatchList) {
            // Registering a signal that is already on the stack moves it to the top instead of
            // adding a duplicate.
            if (despatchList.contains(signal)) {
                despatchList.remove(signal);
            }
			despatchList.push(signal);
		}
	}
	
	public void dismissSignal(Signal toDismiss) {
		synchronized(despatchList) { 
			despatchList.remove(toDismiss);
		}
	}

	@Override
	public void dataAcquired(final DPFPDataEvent event) {

		OrderMate.LOG.info("Acquired fingerprint, despatching.");
		Signal toUse = null;
		synchronized(despatchList) {
			if (!despatchList.isEmpty()) {
				// The signal is read with peek rather than pop, so it keeps receiving scans until
				// it is dismissed. The lock is released before emitting, so slots run outside it.
				toUse = despatchList.peek();
			}
		}
		if(toUse != null) {
		    // When the "Fingerprint off-thread" feature is on, the emit runs on a new thread in
		    // the saved thread group; otherwise it runs on the thread delivering the capture
		    // event.
		    ExperimentalFeature offThread = ExperimentalFeature.find("Fingerprint off-thread");
		    if(offThread != null && offThread.getBooleanValue(false)) {
		        OrderMate.LOG.warn("Emitting FingerPrint off thread.");
                final Signal finalToUse = toUse;
                final DPFPDataEvent finalEvent = event;
                new Thread(threadGroup, new Runnable() {
                    public void run() {
                        finalToUse.emit(finalEvent.getSample());
                    }
                }).start();
            } else {
                toUse.emit(event.getSample());
            }
		} else {
			OrderMate.LOG.warn("Had a fingerprint scanned, but no one cares.");
		}
	}
	
	/**
	 * Replaces the shared instance, for subclasses or code in this package.
	 */
	protected static void setInstance(FingerprintDespatch despatch) {
		instance = despatch;
	}
}
