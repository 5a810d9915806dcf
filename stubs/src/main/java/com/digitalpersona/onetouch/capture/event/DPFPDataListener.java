// Stand-in for com.digitalpersona.onetouch.capture.event.DPFPDataListener, of the fingerprint reader SDK: told of each sample a capture acquires.
package com.digitalpersona.onetouch.capture.event;

public interface DPFPDataListener {
	void dataAcquired(DPFPDataEvent event);
}
