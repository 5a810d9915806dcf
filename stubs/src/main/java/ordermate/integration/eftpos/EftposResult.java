// Stand-in for ordermate.integration.eftpos.EftposResult: what an EFTPOS unit answered to one request (status, card type, amounts, error text).
package ordermate.integration.eftpos;

import au.com.ordermate.util.Price;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.hardware.eftpos.EftposRequest;
import ordermate.database.hardware.eftpos.EftposStatus;

public class EftposResult {
	private final EftposRequest request;
	private final EftposStatus status;
	private final FinanceUnit cardType;
	private final Price paid;
	private final Price tip;
	private final Price cashOut;
	private final Price surcharge;
	private final String explicitError;
	private String terminalID;

	public EftposResult(EftposRequest request, EftposStatus status, FinanceUnit cardType, Price paid, Price tip, Price cashOut, Price surcharge,
			String explicitError) {
		this.request = request;
		this.status = status;
		this.cardType = cardType;
		this.paid = paid;
		this.tip = tip;
		this.cashOut = cashOut;
		this.surcharge = surcharge;
		this.explicitError = explicitError;
	}

	public EftposRequest getRequest() {
		return request;
	}

	public EftposStatus getEftposStatus() {
		return status;
	}

	public boolean isApproved() {
		return EftposStatus.APPROVED.equals(status);
	}

	/** The card's kind as the unit read it; null when no card was read. */
	public FinanceUnit getCardType() {
		return cardType;
	}

	public Price getPaid() {
		return paid;
	}

	public Price getTip() {
		return tip;
	}

	public Price getCashOut() {
		return cashOut;
	}

	public Price getSurcharge() {
		return surcharge;
	}

	public EftposTransaction.TransactionStatus getTransactionStatus() {
		return request.getTransaction().getTransactionStatus();
	}

	/** The transaction the request was made for; the same one, as the unit answers on it. */
	public EftposTransaction getOldEftposTransaction() {
		return request.getTransaction();
	}

	public boolean hasExplicitError() {
		return explicitError != null && explicitError.length() > 0;
	}

	public String getExplicitError() {
		return explicitError;
	}

	/** Whether the operator is told of the failure: every cancel here is pressed on the unit, by its customer. */
	public boolean isShowError() {
		return true;
	}

	/** The id of the unit that answered. */
	public String getTerminalID() {
		return terminalID;
	}

	public void setTerminalID(String id) {
		terminalID = id;
	}
}
