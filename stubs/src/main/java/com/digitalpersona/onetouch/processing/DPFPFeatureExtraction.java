// Stand-in for com.digitalpersona.onetouch.processing.DPFPFeatureExtraction, a class of the missing framework.
package com.digitalpersona.onetouch.processing;

public class DPFPFeatureExtraction {
}
