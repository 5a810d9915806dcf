// Stand-in for au.com.ordermate.util.IPAddressUtils, a class of the missing framework.
package au.com.ordermate.util;

public class IPAddressUtils {
}
