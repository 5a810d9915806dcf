// Stand-in for au.com.ordermate.util.Stringifier, a class of the missing framework.
package au.com.ordermate.util;

public interface Stringifier<T> {
}
