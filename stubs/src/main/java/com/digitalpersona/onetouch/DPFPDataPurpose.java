// Stand-in for com.digitalpersona.onetouch.DPFPDataPurpose, a class of the missing framework.
package com.digitalpersona.onetouch;

public class DPFPDataPurpose {
}
