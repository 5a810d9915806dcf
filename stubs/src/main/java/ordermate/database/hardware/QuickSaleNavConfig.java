// Stand-in for ordermate.database.hardware.QuickSaleNavConfig, a class of the missing framework.
package ordermate.database.hardware;

public class QuickSaleNavConfig {
}
