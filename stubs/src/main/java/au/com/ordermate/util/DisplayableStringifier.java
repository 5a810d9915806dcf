// Stand-in for au.com.ordermate.util.DisplayableStringifier, a class of the missing framework.
package au.com.ordermate.util;

public class DisplayableStringifier {
}
