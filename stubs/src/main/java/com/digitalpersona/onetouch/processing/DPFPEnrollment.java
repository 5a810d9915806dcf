// Stand-in for com.digitalpersona.onetouch.processing.DPFPEnrollment, of the fingerprint reader SDK: builds a finger's template from the feature sets of several samples of it.
package com.digitalpersona.onetouch.processing;

import java.util.ArrayList;
import java.util.List;

import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPTemplate;

public class DPFPEnrollment {
	/** Each sample must share at least this much with another one, or the samples are not of one finger. */
	private static final double MIN_AGREEMENT = 0.2;
	private final List<DPFPFeatureSet> features = new ArrayList<DPFPFeatureSet>();

	public void addFeatures(DPFPFeatureSet featureSet) {
		features.add(featureSet);
	}

	/** Null when the samples do not agree with each other (not one finger, or too few). */
	public DPFPTemplate getTemplate() {
		if (features.size() < 2) {
			return null;
		}
		for (DPFPFeatureSet f : features) {
			double best = 0;
			for (DPFPFeatureSet g : features) {
				if (f != g) {
					best = Math.max(best, f.similarity(g.getSignature()));
				}
			}
			if (best < MIN_AGREEMENT) {
				return null;
			}
		}
		return new DPFPTemplate(features);
	}
}
