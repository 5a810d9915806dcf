// Stand-in for ordermate.integration.onlinepayment.OnlinePaymentRequest, a class of the missing framework.
package ordermate.integration.onlinepayment;

public class OnlinePaymentRequest {
}
