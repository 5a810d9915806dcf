// Stand-in for ordermate.services.messages.SendDebtorInvoiceEmailExecutable: on the server, emails the customer an invoice of a debtor sale (the account's receipt), through the outbox.
package ordermate.services.messages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import au.com.ordermate.message.Email;
import au.com.ordermate.persistence.Executable;
import au.com.ordermate.persistence.PersistenceManager;

import ordermate.OrderMate;
import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.database.misc.BusinessInfo;
import ordermate.database.sales.Customer;

public class SendDebtorInvoiceEmailExecutable implements Executable {
	private final Long saleId;
	private final Long customerId;

	public SendDebtorInvoiceEmailExecutable(Long saleId, Long customerId) {
		this.saleId = saleId;
		this.customerId = customerId;
	}

	/** Returns the email file written. */
	public Object execute() throws Exception {
		DebtorSale sale = PersistenceManager.getByID(saleId, DebtorSale.class);
		Customer customer = PersistenceManager.getByID(customerId, Customer.class);
		String body = "Dear " + customer.getLabel() + ",\n\nInvoice for " + sale.getDebtor().getLabel() + " (" + sale.getLabel() + "), owing " + sale.getOwing() + ":\n\n"
				+ sale.getSaleAccount().getReceiptText(null, null);
		File file = new Email("Invoice from " + BusinessInfo.getInstance().getName(), body, false, Collections.singletonList(customer.getEmail()), new ArrayList<File>()).send();
		OrderMate.LOG.info("Debtor invoice for sale " + saleId + " to " + customer.getEmail() + ": " + file);
		return file;
	}
}
