// Stand-in for ordermate.integration.paypal.remote.WebPaymentIntegrationQueries, a class of the missing framework.
package ordermate.integration.paypal.remote;

public class WebPaymentIntegrationQueries {
}
