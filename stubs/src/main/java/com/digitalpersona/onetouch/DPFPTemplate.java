// Stand-in for com.digitalpersona.onetouch.DPFPTemplate, a class of the missing framework.
package com.digitalpersona.onetouch;

public class DPFPTemplate {
}
