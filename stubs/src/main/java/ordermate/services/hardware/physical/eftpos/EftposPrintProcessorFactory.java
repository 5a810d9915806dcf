// Stand-in for ordermate.services.hardware.physical.eftpos.EftposPrintProcessorFactory: makes the processor that prints EFTPOS text (receipts, settlements) on a receipt printer.
package ordermate.services.hardware.physical.eftpos;

import java.util.List;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.hardware.eftpos.EftposPrintProcessor;

public class EftposPrintProcessorFactory {
	public static EftposPrintProcessor createEftposPrintProcessor() {
		return new EftposPrintProcessor() {
			public void printEftposDocket(String text, VirtualPrinter printer, boolean customerCopy) {
				if (printer == null) {
					List<VirtualPrinter> printers = Terminal.getLocalHost().getAvailableReceiptPrinters();
					if (printers.isEmpty()) {
						OrderMate.LOG.warn("No receipt printer for the EFTPOS docket:\n" + text);
						return;
					}
					printer = printers.get(0);
				}
				printer.printDocket(customerCopy ? "EFTPOS customer copy" : "EFTPOS", (customerCopy ? "*** CUSTOMER COPY ***\n" : "") + text);
			}
		};
	}
}
