// Stand-in for ordermate.database.integration.webpayment.WebPaymentType: the kinds of web payment a bill can be paid by.
package ordermate.database.integration.webpayment;

public enum WebPaymentType {
	PayPal, BarTabPartner
}
