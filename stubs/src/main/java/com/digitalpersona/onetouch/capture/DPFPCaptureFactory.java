// Stand-in for com.digitalpersona.onetouch.capture.DPFPCaptureFactory, of the fingerprint reader SDK: makes captures.
package com.digitalpersona.onetouch.capture;

public class DPFPCaptureFactory {
	public DPFPCapture createCapture() {
		return new DPFPCapture();
	}
}
