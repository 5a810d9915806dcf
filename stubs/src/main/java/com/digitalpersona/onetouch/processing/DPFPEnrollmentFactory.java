// Stand-in for com.digitalpersona.onetouch.processing.DPFPEnrollmentFactory, of the fingerprint reader SDK: makes enrolments.
package com.digitalpersona.onetouch.processing;

public class DPFPEnrollmentFactory {
	public DPFPEnrollment createEnrollment() {
		return new DPFPEnrollment();
	}
}
