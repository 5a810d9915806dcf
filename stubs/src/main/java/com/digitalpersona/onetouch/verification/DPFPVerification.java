// Stand-in for com.digitalpersona.onetouch.verification.DPFPVerification, of the fingerprint reader SDK: matches a feature set against a template. The requested false accept rate (FAR, as a fraction of Integer.MAX_VALUE) sets how much of the digest must match: 1 in a million needs half, each tenfold higher rate needs 0.08 less.
package com.digitalpersona.onetouch.verification;

import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPTemplate;

public class DPFPVerification {
	private static final double STRICT_SIMILARITY = 0.5;
	private static final double PER_DECADE = 0.08;
	private int farRequested = 2147;

	public void setFARRequested(int far) {
		farRequested = far;
	}

	public DPFPVerificationResult verify(DPFPFeatureSet featureSet, DPFPTemplate template) {
		double rate = Math.max((double) farRequested / Integer.MAX_VALUE, 1e-9);
		double required = Math.max(0, STRICT_SIMILARITY - PER_DECADE * Math.log10(rate / 1e-6));
		double best = 0;
		for (int[] enrolled : template.getSignatures()) {
			best = Math.max(best, featureSet.similarity(enrolled));
		}
		return new DPFPVerificationResult(!template.getSignatures().isEmpty() && best >= required, best);
	}
}
