// Stand-in for com.digitalpersona.onetouch.verification.DPFPVerificationResult, a class of the missing framework.
package com.digitalpersona.onetouch.verification;

public class DPFPVerificationResult {
}
