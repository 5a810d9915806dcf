// Stand-in for ordermate.services.messages.SendDebtorInvoiceEmailExecutable, a class of the missing framework.
package ordermate.services.messages;

public class SendDebtorInvoiceEmailExecutable {
}
