// Stand-in for ordermate.database.finance.priceadjustment.FinalPriceAdjustmentIdentifier: what made a final (whole-total) adjustment.
package ordermate.database.finance.priceadjustment;

public enum FinalPriceAdjustmentIdentifier {
	/** The saving of a combo. */
	COMBO,
	/** A payment method's surcharge. */
	PAYMENT_SURCHARGE
}
