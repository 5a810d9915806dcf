// Stand-in for au.com.ordermate.OMLogUtil, a class of the missing framework.
package au.com.ordermate;

public class OMLogUtil {
}
