// Stand-in for ordermate.database.finance.priceadjustment.PriceAdjustmentDirection: whether an adjustment lowers (discount) or raises (surcharge) a price.
package ordermate.database.finance.priceadjustment;

public enum PriceAdjustmentDirection {
	DISCOUNT("Discount", -1), SURCHARGE("Surcharge", 1);

	private final String label;
	private final int sign;

	PriceAdjustmentDirection(String label, int sign) {
		this.label = label;
		this.sign = sign;
	}

	public String getLabel() {
		return label;
	}

	/** -1 for a discount, 1 for a surcharge. */
	public int getSign() {
		return sign;
	}

	public String toString() {
		return label;
	}
}
