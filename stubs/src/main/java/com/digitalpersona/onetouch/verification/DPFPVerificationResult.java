// Stand-in for com.digitalpersona.onetouch.verification.DPFPVerificationResult, of the fingerprint reader SDK: whether a sample matched a template.
package com.digitalpersona.onetouch.verification;

public class DPFPVerificationResult {
	private final boolean verified;
	private final double similarity;

	public DPFPVerificationResult(boolean verified, double similarity) {
		this.verified = verified;
		this.similarity = similarity;
	}

	public boolean isVerified() {
		return verified;
	}

	/** How much of the sample's digest the best enrolled sample shares, 0 to 1. */
	public double getSimilarity() {
		return similarity;
	}
}
