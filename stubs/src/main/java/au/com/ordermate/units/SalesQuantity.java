// Stand-in for au.com.ordermate.units.SalesQuantity, a class of the missing framework.
package au.com.ordermate.units;

public class SalesQuantity {
}
