// Stand-in for com.digitalpersona.onetouch.processing.DPFPFeatureExtraction, of the fingerprint reader SDK: takes a sample's features, here a MinHash digest over its 4-byte shingles (samples of the same finger share most shingles, so most digest values).
package com.digitalpersona.onetouch.processing;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.digitalpersona.onetouch.DPFPDataPurpose;
import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPSample;

public class DPFPFeatureExtraction {
	private static final int SHINGLE = 4;
	private static final int DIGEST_SIZE = 128;
	/** Fewer distinct shingles than this: too little detail to tell fingers apart. */
	private static final int MIN_DETAIL = 32;
	private static final long PRIME = 4294967311L;

	public DPFPFeatureSet createFeatureSet(DPFPSample sample, DPFPDataPurpose purpose) throws DPFPImageQualityException {
		byte[] data = sample.serialize();
		Set<Integer> shingles = new HashSet<Integer>();
		for (int i = 0; i + SHINGLE <= data.length; i++) {
			shingles.add(((data[i] & 0xff) << 24) | ((data[i + 1] & 0xff) << 16) | ((data[i + 2] & 0xff) << 8) | (data[i + 3] & 0xff));
		}
		if (shingles.size() < MIN_DETAIL) {
			throw new DPFPImageQualityException("The sample has too little detail (" + shingles.size() + " distinct patterns)");
		}
		long[] min = new long[DIGEST_SIZE];
		Arrays.fill(min, Long.MAX_VALUE);
		for (Integer shingle : shingles) {
			long x = shingle.intValue() & 0xffffffffL;
			for (int h = 0; h < DIGEST_SIZE; h++) {
				long a = 2 * h + 1;
				long b = 7919L * (h + 1);
				long v = (a * 2654435761L % PRIME * x + b) % PRIME;
				if (v < min[h]) {
					min[h] = v;
				}
			}
		}
		int[] signature = new int[DIGEST_SIZE];
		for (int h = 0; h < DIGEST_SIZE; h++) {
			signature[h] = (int) min[h];
		}
		return new DPFPFeatureSet(signature);
	}
}
