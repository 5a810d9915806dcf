// Stand-in for ordermate.database.misc.enums.ItemBarcodeType, a class of the missing framework.
package ordermate.database.misc.enums;

public class ItemBarcodeType {
}
