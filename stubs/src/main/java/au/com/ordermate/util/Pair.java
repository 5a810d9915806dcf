// Stand-in for au.com.ordermate.util.Pair, a class of the missing framework.
package au.com.ordermate.util;

public class Pair<T, U> {
}
