// Stand-in for ordermate.integration.onlinepayment.OnlinePaymentResponse, a class of the missing framework.
package ordermate.integration.onlinepayment;

public class OnlinePaymentResponse {
}
