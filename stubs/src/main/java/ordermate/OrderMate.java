// Stand-in for ordermate.OrderMate, a class of the missing framework.
package ordermate;

public class OrderMate {
}
