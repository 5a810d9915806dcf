// Stand-in for com.digitalpersona.onetouch.verification.DPFPVerificationFactory, of the fingerprint reader SDK: makes verifications.
package com.digitalpersona.onetouch.verification;

public class DPFPVerificationFactory {
	public DPFPVerification createVerification() {
		return new DPFPVerification();
	}
}
