// Stand-in for ordermate.database.searchers.DefaultMatcherSearcher, a class of the missing framework.
package ordermate.database.searchers;

public class DefaultMatcherSearcher<T> {
}
