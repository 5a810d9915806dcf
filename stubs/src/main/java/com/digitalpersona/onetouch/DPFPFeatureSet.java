// Stand-in for com.digitalpersona.onetouch.DPFPFeatureSet, of the fingerprint reader SDK: the features of one sample, here a MinHash digest of the sample's 4-byte shingles (similar samples share most of its values).
package com.digitalpersona.onetouch;

public class DPFPFeatureSet {
	private final int[] signature;

	public DPFPFeatureSet(int[] signature) {
		this.signature = signature;
	}

	public int[] getSignature() {
		return signature;
	}

	/** The share of digest values two feature sets have in common (an estimate of their shingles' Jaccard similarity), 0 to 1. */
	public double similarity(int[] other) {
		int same = 0;
		for (int i = 0; i < signature.length; i++) {
			if (signature[i] == other[i]) {
				same++;
			}
		}
		return (double) same / signature.length;
	}
}
