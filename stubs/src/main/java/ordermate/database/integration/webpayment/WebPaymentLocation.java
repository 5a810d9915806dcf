// Stand-in for ordermate.database.integration.webpayment.WebPaymentLocation, a class of the missing framework.
package ordermate.database.integration.webpayment;

public class WebPaymentLocation {
}
