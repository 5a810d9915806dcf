// Stand-in for ordermate.database.integration.webpayment.WebPaymentCustomerComparator, a class of the missing framework.
package ordermate.database.integration.webpayment;

public class WebPaymentCustomerComparator {
}
