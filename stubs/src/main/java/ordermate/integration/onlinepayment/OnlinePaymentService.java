// Stand-in for the online payment service behind OnlinePaymentRequestor. No payment provider can be had here: the providers are the web payment units (finance_unit of type WEB), needing no details beyond the amount; a payment with one is taken for the amount asked.
package ordermate.integration.onlinepayment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ordermate.OrderMate;
import ordermate.database.finance.transactions.FinanceUnit;

public class OnlinePaymentService implements OnlinePaymentRequestor {
	public List<OnlinePaymentRequest> getPaymentRequests() {
		List<OnlinePaymentRequest> requests = new ArrayList<OnlinePaymentRequest>();
		for (FinanceUnit unit : FinanceUnit.getWebUnits()) {
			requests.add(new OnlinePaymentRequest(unit.getName(), String.valueOf(unit.getID()), "WEB-" + unit.getID(), false, false, false, false));
		}
		return requests;
	}

	public OnlinePaymentResponse requestPayment(OnlinePaymentRequest request, Long terminalId, Long accountId, String paymentId, String authCode,
			Date expiryDate, Date issueDate) {
		if (request.getAmount() == null || !request.getAmount().greaterThan(au.com.ordermate.util.Price.ZERO_DOLLAR)) {
			return new OnlinePaymentResponse(false, "Nothing to pay", null, request.getLabel(), null, request.getLabel());
		}
		String reference = request.getProviderLinkId() + "-" + accountId + "-" + System.currentTimeMillis();
		OrderMate.LOG.info("Online payment of " + request.getAmount() + " by " + request.getLabel() + " for account " + accountId + " from terminal "
				+ terminalId + ": " + reference);
		return new OnlinePaymentResponse(true, null, request.getAmount().toBigDecimal(), request.getLabel(), reference, request.getLabel());
	}

	/** Payments are taken at once, so none is left to cancel. */
	public void requestCancel(OnlinePaymentRequest request) {
		OrderMate.LOG.info("Cancel of online payment by " + request.getLabel() + ": no payment in progress");
	}
}
