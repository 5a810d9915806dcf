// Stand-in for ordermate.database.finance.TransactionSummary: the figures of a card payment being keyed in (due, paid, tip, surcharge, cash out).
package ordermate.database.finance;

import au.com.ordermate.util.Price;

public class TransactionSummary {
	private final Price due;
	private final Price paid;
	private final Price tip;
	private final Price surcharge;
	private final Price cashout;

	/** Builds a summary; amounts not given are zero. */
	public static class TransactionSummaryBuilder {
		private Price due = Price.ZERO_DOLLAR;
		private Price paid = Price.ZERO_DOLLAR;
		private Price tip = Price.ZERO_DOLLAR;
		private Price surcharge = Price.ZERO_DOLLAR;
		private Price cashout = Price.ZERO_DOLLAR;

		public static TransactionSummaryBuilder start() {
			return new TransactionSummaryBuilder();
		}

		public TransactionSummaryBuilder due(Price value) {
			due = value;
			return this;
		}

		public TransactionSummaryBuilder paid(Price value) {
			paid = value;
			return this;
		}

		public TransactionSummaryBuilder tip(Price value) {
			tip = value;
			return this;
		}

		public TransactionSummaryBuilder surcharge(Price value) {
			surcharge = value;
			return this;
		}

		public TransactionSummaryBuilder cashout(Price value) {
			cashout = value;
			return this;
		}

		public TransactionSummary build() {
			return new TransactionSummary(due, paid, tip, surcharge, cashout);
		}
	}

	private TransactionSummary(Price due, Price paid, Price tip, Price surcharge, Price cashout) {
		this.due = due;
		this.paid = paid;
		this.tip = tip;
		this.surcharge = surcharge;
		this.cashout = cashout;
	}

	public Price getDue() {
		return due;
	}

	public Price getPaid() {
		return paid;
	}

	public Price getTip() {
		return tip;
	}

	public Price getSurcharge() {
		return surcharge;
	}

	public Price getCashout() {
		return cashout;
	}

	/** What the card is charged: paid, tip, surcharge and cash out. */
	public Price getTotal() {
		return paid.add(tip).add(surcharge).add(cashout);
	}
}
