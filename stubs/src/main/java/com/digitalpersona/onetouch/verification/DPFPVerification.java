// Stand-in for com.digitalpersona.onetouch.verification.DPFPVerification, a class of the missing framework.
package com.digitalpersona.onetouch.verification;

public class DPFPVerification {
}
