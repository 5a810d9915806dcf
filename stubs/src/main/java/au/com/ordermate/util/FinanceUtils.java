// Stand-in for au.com.ordermate.util.FinanceUtils, a class of the missing framework.
package au.com.ordermate.util;

public class FinanceUtils {
}
