// Stand-in for au.com.ordermate.util.Price, a class of the missing framework.
package au.com.ordermate.util;

public class Price {
}
