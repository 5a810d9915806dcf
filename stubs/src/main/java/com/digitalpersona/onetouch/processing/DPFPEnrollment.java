// Stand-in for com.digitalpersona.onetouch.processing.DPFPEnrollment, a class of the missing framework.
package com.digitalpersona.onetouch.processing;

public class DPFPEnrollment {
}
