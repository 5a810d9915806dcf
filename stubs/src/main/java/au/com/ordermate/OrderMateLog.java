// Stand-in for au.com.ordermate.OrderMateLog, a class of the missing framework.
package au.com.ordermate;

public class OrderMateLog {
}
