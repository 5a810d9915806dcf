// Stand-in for ordermate.integration.eftpos.smartpay.request.SmartpayRequest, a class of the missing framework.
package ordermate.integration.eftpos.smartpay.request;

public class SmartpayRequest {
}
