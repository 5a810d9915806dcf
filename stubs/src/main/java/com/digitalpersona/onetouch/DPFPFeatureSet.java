// Stand-in for com.digitalpersona.onetouch.DPFPFeatureSet, a class of the missing framework.
package com.digitalpersona.onetouch;

public class DPFPFeatureSet {
}
