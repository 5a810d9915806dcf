// Stand-in for ordermate.integration.onlinepayment.OnlinePaymentRequestor, a class of the missing framework.
package ordermate.integration.onlinepayment;

public class OnlinePaymentRequestor {
}
