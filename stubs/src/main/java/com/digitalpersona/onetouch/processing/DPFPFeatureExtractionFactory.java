// Stand-in for com.digitalpersona.onetouch.processing.DPFPFeatureExtractionFactory, a class of the missing framework.
package com.digitalpersona.onetouch.processing;

public class DPFPFeatureExtractionFactory {
}
