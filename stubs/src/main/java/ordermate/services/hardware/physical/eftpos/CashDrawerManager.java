// Stand-in for ordermate.services.hardware.physical.eftpos.CashDrawerManager, a class of the missing framework.
package ordermate.services.hardware.physical.eftpos;

public class CashDrawerManager {
}
