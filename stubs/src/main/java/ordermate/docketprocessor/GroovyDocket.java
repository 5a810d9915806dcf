// Stand-in for ordermate.docketprocessor.GroovyDocket: the kinds of XmlDocket the framework lays out; the receipt takes (item group, copies, user, printers) as its parameters.
package ordermate.docketprocessor;

import ordermate.database.hardware.VirtualPrinter;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.users.User;
import ordermate.dockets.groovy.XmlDocket;

public class GroovyDocket extends XmlDocket {
	private final VirtualPrinter printer;

	private GroovyDocket(VirtualPrinter printer) {
		this.printer = printer;
	}

	/** A receipt, laid out for the printer (null: for any). */
	public static XmlDocket getReceiptDocket(VirtualPrinter printer) {
		return new GroovyDocket(printer);
	}

	protected void addBody() {
		ItemGroup group = (ItemGroup) params.get(0);
		User user = (User) params.get(2);
		addLine(group.getLabel());
		for (SalesLineItem item : group.getItems()) {
			addRow(item.getQuantity() + " x " + item.getLabel(), String.valueOf(item.getPrice()));
		}
		addRow("Total", String.valueOf(group.getTotal()));
		addRow("Paid", String.valueOf(group.getPaid()));
		addRow("Due", String.valueOf(group.getDue()));
		if (user != null) {
			addLine("Served by " + user.getLabel());
		}
		if (printer != null) {
			addLine(printer.getLabel());
		}
	}
}
