// Stand-in for au.com.ordermate.xmlintegration.piggy.SearchType, a class of the missing framework.
package au.com.ordermate.xmlintegration.piggy;

public class SearchType {
}
