// Stand-in for com.digitalpersona.onetouch.DPFPGlobal, a class of the missing framework.
package com.digitalpersona.onetouch;

public class DPFPGlobal {
}
