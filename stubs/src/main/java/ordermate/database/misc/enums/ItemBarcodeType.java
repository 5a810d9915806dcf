// Stand-in for ordermate.database.misc.enums.ItemBarcodeType, a framework enum: what the payload of an internal item barcode holds.
package ordermate.database.misc.enums;

public enum ItemBarcodeType {
	Price, Weight
}
