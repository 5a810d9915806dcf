// Stand-in for ordermate.database.misc.customerdisplay.AbstractCustomerDisplay, a class of the missing framework.
package ordermate.database.misc.customerdisplay;

public class AbstractCustomerDisplay {
}
