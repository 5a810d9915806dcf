// Stand-in for ordermate.integration.eftpos.smartpay.response.SmartpayPairResponse, a class of the missing framework.
package ordermate.integration.eftpos.smartpay.response;

public class SmartpayPairResponse {
}
