// Stand-in for au.com.ordermate.search.searchfield.java.SearchGuiField, a class of the missing framework.
package au.com.ordermate.search.searchfield.java;

public class SearchGuiField {
}
