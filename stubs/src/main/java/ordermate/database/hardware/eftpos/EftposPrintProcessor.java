// Stand-in for ordermate.database.hardware.eftpos.EftposPrintProcessor: prints the text an EFTPOS unit gives (receipts, settlements) on a docket printer.
package ordermate.database.hardware.eftpos;

import ordermate.database.hardware.VirtualPrinter;

public interface EftposPrintProcessor {
	/** Prints the text on the printer (null: this terminal's receipt printer); a customer copy is marked as such. */
	void printEftposDocket(String text, VirtualPrinter printer, boolean customerCopy);
}
