// Stand-in for com.digitalpersona.onetouch.capture.DPFPCapture, a class of the missing framework.
package com.digitalpersona.onetouch.capture;

public class DPFPCapture {
}
