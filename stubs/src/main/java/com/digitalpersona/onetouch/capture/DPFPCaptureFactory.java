// Stand-in for com.digitalpersona.onetouch.capture.DPFPCaptureFactory, a class of the missing framework.
package com.digitalpersona.onetouch.capture;

public class DPFPCaptureFactory {
}
