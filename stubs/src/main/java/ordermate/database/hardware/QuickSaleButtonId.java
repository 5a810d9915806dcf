// Stand-in for ordermate.database.hardware.QuickSaleButtonId, a framework enum: the buttons a quick-sale nav configuration can place.
package ordermate.database.hardware;

public enum QuickSaleButtonId {
	Pay(true), SetCustomer(false), PrintOrder(false), ShowOrder(false), adminButton(false), amexPay(true),
	cashdrawer(true), configButton(false), customerMessage(false), dineInSaleBtn(false), dinersPay(true),
	discount(false), eftposPay(true), fastCash(true), findItem(false), logoutButton(false), loyalty(true),
	makeCombo(false), mastercardPay(true), payPal(false), payToCard(false), previousSales(false), priceLevel(false),
	printReceipt(false), purchaseVoucher(false), quickDebtorPayment(true), quickEftpos(true), quickTransfer(false),
	specificPriceLevel(false), tabDebtor(true), takeawaySaleBtn(false), ticketData(false), visaPay(true),
	voucherPay(true);

	private final boolean cashdrawerRequired;

	QuickSaleButtonId(boolean cashdrawerRequired) {
		this.cashdrawerRequired = cashdrawerRequired;
	}

	/** Buttons that take money are only shown on a terminal with a cash drawer. */
	public boolean isCashdrawerRequired() {
		return cashdrawerRequired;
	}

	/** Whether the terminal's settings switch this button on. */
	public boolean isEnabled(Terminal terminal) {
		switch (this) {
		case makeCombo:
			return terminal.isShowMakeComboInNav();
		case ticketData:
			return terminal.getTicketDataConfig() != null;
		case previousSales:
			return terminal.isShowPreviousSales();
		default:
			return true;
		}
	}
}
