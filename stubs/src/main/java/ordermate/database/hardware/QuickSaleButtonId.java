// Stand-in for ordermate.database.hardware.QuickSaleButtonId, a class of the missing framework.
package ordermate.database.hardware;

public enum QuickSaleButtonId {
}
