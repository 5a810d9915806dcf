package zennerex.gui.screens.payment.transactions;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;

import ordermate.OrderMate;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.implementation.CustomerDebtor;
import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.integration.cloudback.nudge.NudgeManager;
import ordermate.services.messages.SendDebtorInvoiceEmailExecutable;

/**
 * Utility class that holds methods used to take an ordermate debtor (and related account)
 * and sending it off to servermate to handle getting it to the customer (if desired) as an
 * invoice type of email.
 *
 */
public class DebtorSaleHandler
{

  /** Called when a sale is done (completed) for a debtor. **/
  public void salePerformed(AbstractDebtor debtor, Account saleAccount)
  {
    // Only a CustomerDebtor can have a customer to email. Other debtor types send nothing, and so
    // does a setup with neither the message server nor nudge configured.
    if((SystemProperty.getInstance().isMessageServerEnabled() || NudgeManager.isNudgeConfigured())
       && debtor instanceof CustomerDebtor)
    {
      postDebtorInvoice((CustomerDebtor) debtor, saleAccount);
    }
  }

  private void postDebtorInvoice(CustomerDebtor theDebtor, Account thePaidAccount)
  {
    Customer customer = theDebtor.getCustomer();
    if(customer == null)
    {
      OrderMate.LOG.info("No customer tied to debtor, so no invoice is sent:" + theDebtor);
      return;
    }
    if(!customer.isReceiveDebtorInvoice())
    {
      OrderMate.LOG.info("The customer has opted out of invoice emails, debtor:" + theDebtor);
      return;
    }
    String emailAddress = customer.getEmail();
    // This is a minimal shape check: at least four characters and an "@". So "a@b" is skipped and
    // "a@bc" is accepted.
    if(emailAddress == null || emailAddress.length() < 4 || !emailAddress.contains("@"))
    {
      OrderMate.LOG.info("The customer email is null, empty or malformed, debtor:" + theDebtor);
      return;
    }

    OrderMate.LOG.info("Servermate to send out the Debtor Invoice");
    // The sale is found through the account that was just paid. If no DebtorSale points at it, the
    // invoice is skipped with a warning.
    DebtorSale sale = PersistenceManager.getObject(DebtorSale.class,
        Query.select(DebtorSale.class).equals(DebtorSale.Properties.SALE_ACCOUNT,
            thePaidAccount).toString(), null);
    if(sale == null)
    {
      OrderMate.LOG.warn("Couldn't find the debtor sale attached to the account:" + thePaidAccount);
      return;
    }

    // Only the sale and customer IDs are passed to the executable, not the objects.
    PersistenceManager.getServerConnection().runSync(new SendDebtorInvoiceEmailExecutable(sale.getID(), customer.getID()));
  }

}
