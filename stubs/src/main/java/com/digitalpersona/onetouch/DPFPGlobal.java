// Stand-in for com.digitalpersona.onetouch.DPFPGlobal, of the fingerprint reader SDK: hands out its factories.
package com.digitalpersona.onetouch;

import com.digitalpersona.onetouch.capture.DPFPCaptureFactory;
import com.digitalpersona.onetouch.processing.DPFPEnrollmentFactory;
import com.digitalpersona.onetouch.processing.DPFPFeatureExtractionFactory;
import com.digitalpersona.onetouch.readers.DPFPReadersFactory;
import com.digitalpersona.onetouch.verification.DPFPVerificationFactory;

public class DPFPGlobal {
	public static DPFPReadersFactory getReadersFactory() {
		return new DPFPReadersFactory();
	}

	public static DPFPCaptureFactory getCaptureFactory() {
		return new DPFPCaptureFactory();
	}

	public static DPFPEnrollmentFactory getEnrollmentFactory() {
		return new DPFPEnrollmentFactory();
	}

	public static DPFPFeatureExtractionFactory getFeatureExtractionFactory() {
		return new DPFPFeatureExtractionFactory();
	}

	public static DPFPVerificationFactory getVerificationFactory() {
		return new DPFPVerificationFactory();
	}
}
