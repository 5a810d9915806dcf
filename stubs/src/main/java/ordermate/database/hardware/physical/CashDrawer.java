// Stand-in for ordermate.database.hardware.physical.CashDrawer, a class of the missing framework.
package ordermate.database.hardware.physical;

public class CashDrawer {
}
