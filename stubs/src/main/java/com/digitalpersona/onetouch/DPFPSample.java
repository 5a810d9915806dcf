// Stand-in for com.digitalpersona.onetouch.DPFPSample, of the fingerprint reader SDK: one scan of a finger, here the bytes of a sample file fed to the reader.
package com.digitalpersona.onetouch;

public class DPFPSample {
	private final byte[] data;

	public DPFPSample(byte[] data) {
		this.data = data;
	}

	public byte[] serialize() {
		return data.clone();
	}
}
