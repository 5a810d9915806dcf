// Stand-in for com.digitalpersona.onetouch.processing.DPFPImageQualityException, a class of the missing framework.
package com.digitalpersona.onetouch.processing;

public class DPFPImageQualityException {
}
