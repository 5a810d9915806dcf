// Stand-in for com.digitalpersona.onetouch.capture.event.DPFPDataEvent, a class of the missing framework.
package com.digitalpersona.onetouch.capture.event;

public class DPFPDataEvent {
}
