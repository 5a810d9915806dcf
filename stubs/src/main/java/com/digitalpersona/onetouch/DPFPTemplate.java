// Stand-in for com.digitalpersona.onetouch.DPFPTemplate, of the fingerprint reader SDK: an enrolled finger, here the feature digests of its enrolment samples; serialized for storage.
package com.digitalpersona.onetouch;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DPFPTemplate {
	private final List<int[]> signatures = new ArrayList<int[]>();

	public DPFPTemplate() {
	}

	public DPFPTemplate(List<DPFPFeatureSet> features) {
		for (DPFPFeatureSet f : features) {
			signatures.add(f.getSignature());
		}
	}

	public List<int[]> getSignatures() {
		return signatures;
	}

	/** Count, length, then each digest's values. */
	public byte[] serialize() {
		int length = signatures.isEmpty() ? 0 : signatures.get(0).length;
		ByteBuffer buffer = ByteBuffer.allocate(8 + 4 * length * signatures.size());
		buffer.putInt(signatures.size()).putInt(length);
		for (int[] s : signatures) {
			for (int v : s) {
				buffer.putInt(v);
			}
		}
		return buffer.array();
	}

	public void deserialize(byte[] data) {
		signatures.clear();
		ByteBuffer buffer = ByteBuffer.wrap(data);
		int count = buffer.getInt();
		int length = buffer.getInt();
		for (int i = 0; i < count; i++) {
			int[] s = new int[length];
			for (int j = 0; j < length; j++) {
				s[j] = buffer.getInt();
			}
			signatures.add(s);
		}
	}
}
