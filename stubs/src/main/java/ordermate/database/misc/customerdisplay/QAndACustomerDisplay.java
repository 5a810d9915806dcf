// Stand-in for ordermate.database.misc.customerdisplay.QAndACustomerDisplay, a class of the missing framework.
package ordermate.database.misc.customerdisplay;

public class QAndACustomerDisplay {
}
