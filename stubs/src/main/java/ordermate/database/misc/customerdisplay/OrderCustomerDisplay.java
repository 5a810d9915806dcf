// Stand-in for ordermate.database.misc.customerdisplay.OrderCustomerDisplay, a class of the missing framework.
package ordermate.database.misc.customerdisplay;

public class OrderCustomerDisplay {
}
