// Stand-in for ordermate.database.integration.webpayment.WebPaymentType, a class of the missing framework.
package ordermate.database.integration.webpayment;

public class WebPaymentType {
}
