// Stand-in for ordermate.database.integration.webpayment.WebPaymentCustomer, a class of the missing framework.
package ordermate.database.integration.webpayment;

public class WebPaymentCustomer {
}
