// Stand-in for au.com.ordermate.util.HtmlBuilder, a class of the missing framework.
package au.com.ordermate.util;

public class HtmlBuilder {
}
