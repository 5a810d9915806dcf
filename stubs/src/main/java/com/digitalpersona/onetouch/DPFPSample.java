// Stand-in for com.digitalpersona.onetouch.DPFPSample, a class of the missing framework.
package com.digitalpersona.onetouch;

public class DPFPSample {
}
