// Stand-in for com.digitalpersona.onetouch.processing.DPFPFeatureExtractionFactory, of the fingerprint reader SDK: makes feature extractions.
package com.digitalpersona.onetouch.processing;

public class DPFPFeatureExtractionFactory {
	public DPFPFeatureExtraction createFeatureExtraction() {
		return new DPFPFeatureExtraction();
	}
}
