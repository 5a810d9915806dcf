// Stand-in for au.com.ordermate.util.Stringifier: turns an object into the text shown or matched for it.
package au.com.ordermate.util;

public interface Stringifier<T> {

	String stringify(T object);
}
