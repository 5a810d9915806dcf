// Stand-in for ordermate.startup.StartupErrorManager: keeps the devices that failed at startup, so the error log can show them and retry their tasks.
package ordermate.startup;

import java.util.ArrayList;
import java.util.List;

import ordermate.OrderMate;
import ordermate.signals.Signal;

public class StartupErrorManager {
	private static final StartupErrorManager INSTANCE = new StartupErrorManager();
	private final List<DeviceNotFoundException> errors = new ArrayList<DeviceNotFoundException>();
	private Signal<?, ?, ?, ?, ?> errorSignal;

	public static StartupErrorManager getInstance() {
		return INSTANCE;
	}

	/** The signal emitted whenever the list of errors changes. */
	public void setErrorSignal(Signal<?, ?, ?, ?, ?> signal) {
		errorSignal = signal;
	}

	public synchronized void addDeviceNotFoundException(DeviceNotFoundException e) {
		OrderMate.LOG.warn("Startup device error: " + e.getMessage());
		errors.add(e);
		signalErrors();
	}

	/** Emits the error signal, so the screen shows whether errors remain. */
	public void signalErrors() {
		if (errorSignal != null) {
			errorSignal.emit();
		}
	}

	public synchronized List<DeviceNotFoundException> getDeviceNotFoundErrors() {
		return new ArrayList<DeviceNotFoundException>(errors);
	}

	public synchronized boolean hasStartupErrors() {
		return !errors.isEmpty();
	}

	/** Whether a device that failed at startup is still not found. */
	public synchronized boolean hadErrorsDuringStartup() {
		return !errors.isEmpty();
	}

	/** Runs the failed task again; on success the error is dropped and true returned. */
	public boolean retryDeviceNotFoundExceptionTask(DeviceNotFoundException e) {
		try {
			e.getFailedTask().runLocal();
		} catch (Exception again) {
			OrderMate.LOG.warn("Retry of " + e.getFailedTask().getName() + " failed: " + again.getMessage());
			return false;
		}
		synchronized (this) {
			errors.remove(e);
		}
		return true;
	}
}
