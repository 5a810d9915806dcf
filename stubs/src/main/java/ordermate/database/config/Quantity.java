// Stand-in for ordermate.database.config.Quantity: an amount of stock, held in base units, shown in its measure unit.
package ordermate.database.config;

import java.text.DecimalFormat;

import ordermate.database.stock.StockMeasureUnit;
import stockmate.database.interfaces.stock.MeasureUnitI;

public class Quantity {
	private final MeasureUnitI measureUnit;
	private final double rawValue;

	public Quantity(MeasureUnitI measureUnit, double rawValue) {
		this.measureUnit = measureUnit;
		this.rawValue = rawValue;
	}

	/** The amount in base units. */
	public double getRawValue() {
		return rawValue;
	}

	public MeasureUnitI getMeasureUnit() {
		return measureUnit;
	}

	public boolean isZero() {
		return rawValue == 0d;
	}

	/** How many of the divisor (in base units) the amount makes: a count, e.g. 2 bottles of 2 L in 4 L. */
	public Quantity divide(double divisor) {
		return new Quantity(StockMeasureUnit.EACH, rawValue / divisor);
	}

	/** The amount in its measure unit, e.g. "2.5". */
	public String toString() {
		return new DecimalFormat("0.###").format(rawValue / measureUnit.getValue());
	}
}
