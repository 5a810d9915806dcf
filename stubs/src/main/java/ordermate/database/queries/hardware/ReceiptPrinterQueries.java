// Stand-in for ordermate.database.queries.hardware.ReceiptPrinterQueries, a class of the missing framework.
package ordermate.database.queries.hardware;

public class ReceiptPrinterQueries {
}
