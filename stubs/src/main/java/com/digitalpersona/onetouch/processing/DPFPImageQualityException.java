// Stand-in for com.digitalpersona.onetouch.processing.DPFPImageQualityException, of the fingerprint reader SDK: a sample too poor to take features from.
package com.digitalpersona.onetouch.processing;

public class DPFPImageQualityException extends Exception {
	public DPFPImageQualityException(String message) {
		super(message);
	}
}
