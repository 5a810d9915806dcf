// Stand-in for ordermate.database.hardware.QuickSaleNavInfo, a class of the missing framework.
package ordermate.database.hardware;

public class QuickSaleNavInfo {
}
