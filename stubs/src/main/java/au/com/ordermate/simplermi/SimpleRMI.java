// Stand-in for au.com.ordermate.simplermi.SimpleRMI, a class of the missing framework.
package au.com.ordermate.simplermi;

public class SimpleRMI {
}
