// Stand-in for ordermate.database.hardware.eftpos.WebPaymentRequest: a request to take a payment through a web payment service, for a customer or through an integration.
package ordermate.database.hardware.eftpos;

import ordermate.database.Payable;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.integration.webpayment.WebPaymentCustomer;

public class WebPaymentRequest extends EftposRequest {
	private WebPaymentCustomer customer;
	private Object integration;

	/** Paid by the customer's web payment account. */
	public WebPaymentRequest(EftposTransaction transaction, Payable payable, boolean blocking, boolean reversal, boolean tippingAdjustment,
			WebPaymentCustomer customer) {
		super(transaction, payable, blocking, reversal, tippingAdjustment);
		this.customer = customer;
	}

	/** Paid through the web payment integration (its configuration object). */
	public WebPaymentRequest(EftposTransaction transaction, Payable payable, boolean blocking, boolean reversal, boolean tippingAdjustment,
			Object integration) {
		super(transaction, payable, blocking, reversal, tippingAdjustment);
		this.integration = integration;
	}

	public WebPaymentCustomer getWebPaymentCustomer() {
		return customer;
	}

	public Object getIntegration() {
		return integration;
	}
}
