// Stand-in for ordermate.database.hardware.eftpos.EftposRequest: one request to an EFTPOS unit: the transaction, what it pays, and how it is to be run.
package ordermate.database.hardware.eftpos;

import au.com.ordermate.util.Price;
import ordermate.database.Payable;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;

public class EftposRequest {
	private final EftposTransaction transaction;
	private final Payable payable;
	private final boolean blocking;
	private final boolean reversal;
	private final boolean tippingAdjustment;
	private Price reversalAmount;
	private Terminal terminalToUse;
	private CashDrawer cashDrawerToUse;
	private boolean updateOriginalDetails = true;

	public EftposRequest(EftposTransaction transaction, Payable payable, boolean blocking, boolean reversal, boolean tippingAdjustment) {
		this.transaction = transaction;
		this.payable = payable;
		this.blocking = blocking;
		this.reversal = reversal;
		this.tippingAdjustment = tippingAdjustment;
	}

	public EftposTransaction getTransaction() {
		return transaction;
	}

	public Payable getPayable() {
		return payable;
	}

	/** Whether the screen waits for the result. */
	public boolean isBlocking() {
		return blocking;
	}

	public boolean isReversal() {
		return reversal;
	}

	public boolean isTippingAdjustment() {
		return tippingAdjustment;
	}

	/** For a partial reversal: the amount to give back. */
	public Price getReversalAmount() {
		return reversalAmount;
	}

	public void setReversalAmount(Price amount) {
		reversalAmount = amount;
	}

	/** The terminal whose unit runs the request, when not the transaction's own. */
	public Terminal getTerminalToUse() {
		return terminalToUse;
	}

	public void setTerminalToUse(Terminal terminal) {
		terminalToUse = terminal;
	}

	public CashDrawer getCashDrawerToUse() {
		return cashDrawerToUse;
	}

	public void setCashDrawerToUse(CashDrawer drawer) {
		cashDrawerToUse = drawer;
	}

	/** Whether the original transaction takes on the result's details. */
	public boolean isUpdateOriginalDetails() {
		return updateOriginalDetails;
	}

	public void setUpdateOriginalDetails(boolean update) {
		updateOriginalDetails = update;
	}
}
