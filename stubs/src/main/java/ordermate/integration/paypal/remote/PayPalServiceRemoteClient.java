// Stand-in for ordermate.integration.paypal.remote.PayPalServiceRemoteClient, a class of the missing framework.
package ordermate.integration.paypal.remote;

public class PayPalServiceRemoteClient {
}
