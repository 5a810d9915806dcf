// Stand-in for com.digitalpersona.onetouch.DPFPDataPurpose, of the fingerprint reader SDK: what a feature set is made for.
package com.digitalpersona.onetouch;

public enum DPFPDataPurpose {
	DATA_PURPOSE_ENROLLMENT, DATA_PURPOSE_VERIFICATION
}
