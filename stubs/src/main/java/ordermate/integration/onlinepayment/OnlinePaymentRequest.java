// Stand-in for ordermate.integration.onlinepayment.OnlinePaymentRequest: a payment provider the online payment service offers, and what a payment through it needs; sent back filled in with the amount.
package ordermate.integration.onlinepayment;

import java.io.Serializable;

import au.com.ordermate.util.Price;

public class OnlinePaymentRequest implements Serializable {
	private final String label;
	private final String appId;
	private final String providerLinkId;
	private final boolean paymentIdRequired;
	private final boolean authCodeRequired;
	private final boolean expiryDateRequired;
	private final boolean issueDateRequired;
	private Price amount;

	public OnlinePaymentRequest(String label, String appId, String providerLinkId, boolean paymentIdRequired, boolean authCodeRequired,
			boolean expiryDateRequired, boolean issueDateRequired) {
		this.label = label;
		this.appId = appId;
		this.providerLinkId = providerLinkId;
		this.paymentIdRequired = paymentIdRequired;
		this.authCodeRequired = authCodeRequired;
		this.expiryDateRequired = expiryDateRequired;
		this.issueDateRequired = issueDateRequired;
	}

	/** The provider's name (also its payment unit). */
	public String getLabel() {
		return label;
	}

	public String toString() {
		return label;
	}

	public String getAppId() {
		return appId;
	}

	public String getProviderLinkId() {
		return providerLinkId;
	}

	public boolean isPaymentIdRequired() {
		return paymentIdRequired;
	}

	public boolean isAuthCodeRequired() {
		return authCodeRequired;
	}

	public boolean isExpiryDateRequired() {
		return expiryDateRequired;
	}

	public boolean isIssueDateRequired() {
		return issueDateRequired;
	}

	public Price getAmount() {
		return amount;
	}

	public void setAmount(Price amount) {
		this.amount = amount;
	}
}
