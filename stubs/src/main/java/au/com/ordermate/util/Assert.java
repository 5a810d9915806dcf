// Stand-in for au.com.ordermate.util.Assert, a class of the missing framework.
package au.com.ordermate.util;

public class Assert {
}
