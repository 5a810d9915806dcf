// Stand-in for ordermate.database.hardware.eftpos.WebPaymentRequest, a class of the missing framework.
package ordermate.database.hardware.eftpos;

public class WebPaymentRequest {
}
