// Stand-in for com.digitalpersona.onetouch.capture.event.DPFPDataAdapter, a class of the missing framework.
package com.digitalpersona.onetouch.capture.event;

public class DPFPDataAdapter {
}
