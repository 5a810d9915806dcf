// Stand-in for au.com.ordermate.search.control.SearchControl, a class of the missing framework.
package au.com.ordermate.search.control;

public interface SearchControl<T> {
}
