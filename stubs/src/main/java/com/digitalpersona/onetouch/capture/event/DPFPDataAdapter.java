// Stand-in for com.digitalpersona.onetouch.capture.event.DPFPDataAdapter, of the fingerprint reader SDK: a data listener that ignores samples unless overridden.
package com.digitalpersona.onetouch.capture.event;

public abstract class DPFPDataAdapter implements DPFPDataListener {
	public void dataAcquired(DPFPDataEvent event) {
	}
}
