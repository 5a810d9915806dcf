// Stand-in for com.digitalpersona.onetouch.capture.event.DPFPDataEvent, of the fingerprint reader SDK: a sample acquired by a reader.
package com.digitalpersona.onetouch.capture.event;

import com.digitalpersona.onetouch.DPFPSample;

public class DPFPDataEvent {
	private final DPFPSample sample;

	public DPFPDataEvent(DPFPSample sample) {
		this.sample = sample;
	}

	public DPFPSample getSample() {
		return sample;
	}
}
