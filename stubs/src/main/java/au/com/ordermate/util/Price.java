// Stand-in for au.com.ordermate.util.Price: an immutable money amount rounded to a multiple of its rounding amount (0.01 = cents, 0.05 = cash rounding, 0 = none), keeping the unrounded value.
package au.com.ordermate.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import au.com.ordermate.units.SalesQuantity;
import ordermate.database.config.Quantity;

public class Price implements Comparable<Price>, Serializable {
	private static final long serialVersionUID = 1L;

	/** Cash rounding: to the nearest five cents. */
	public static final double DEFAULT_ROUND_AMOUNT = 0.05;
	public static final Price ZERO = new Price(0.0);
	public static final Price ZERO_DOLLAR = new Price(0.0, 0.01);
	public static final Price ZERO_NO_ROUND = new Price(0.0, 0.0);

	private final BigDecimal raw;
	private final double roundAmount;
	private final BigDecimal value;

	/** Rounded to the cent. */
	public Price(double value) {
		this(value, 0.01);
	}

	public Price(double value, double roundAmount) {
		this(new BigDecimal(Double.toString(value)), roundAmount);
	}

	/** Rounded to the cent. */
	public Price(String value) {
		this(value, 0.01);
	}

	/** The value may carry a dollar sign, as a shown amount does ("$0.00"). */
	public Price(String value, double roundAmount) {
		this(new BigDecimal(value.trim().replace("$", "")), roundAmount);
	}

	public Price(Price other) {
		this(other.raw, other.roundAmount);
	}

	/** The other price's unrounded value, rounded anew. */
	public Price(Price other, double roundAmount) {
		this(other.raw, roundAmount);
	}

	public Price(BigDecimal raw, double roundAmount) {
		this.raw = raw;
		this.roundAmount = roundAmount;
		this.value = round(raw, roundAmount);
	}

	/** Half-up to the nearest multiple of the step (two decimals at least); a step of 0 keeps the value. */
	private static BigDecimal round(BigDecimal amount, double step) {
		if (step <= 0) {
			return amount;
		}
		BigDecimal unit = new BigDecimal(Double.toString(step));
		BigDecimal rounded = amount.divide(unit, 0, RoundingMode.HALF_UP).multiply(unit);
		return rounded.scale() < 2 ? rounded.setScale(2) : rounded;
	}

	public double doubleValue() {
		return value.doubleValue();
	}

	public int intValue() {
		return value.intValue();
	}

	public BigDecimal toBigDecimal() {
		return value;
	}

	/** The value in whole cents. */
	public int getNumCents() {
		return value.movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValue();
	}

	/** The value before rounding. */
	public double getOriginalRawValue() {
		return raw.doubleValue();
	}

	/** The value before rounding, to the cent. */
	public Price getRawValueToOneCent() {
		return new Price(raw, 0.01);
	}

	/** What the rounding added: the rounded value less the unrounded value to the cent. */
	public Price getAppliedRoundingAmt() {
		return new Price(value.subtract(round(raw, 0.01)), 0.01);
	}

	public Price add(Price other) {
		return new Price(value.add(other.value), roundAmount);
	}

	public Price subtract(Price other) {
		return new Price(value.subtract(other.value), roundAmount);
	}

	public Price multiply(double factor) {
		return new Price(value.multiply(new BigDecimal(Double.toString(factor))), roundAmount);
	}

	public Price multiply(SalesQuantity quantity) {
		return new Price(value.multiply(quantity.getValue()), roundAmount);
	}

	/** This price per base unit times a stock quantity (held in base units). */
	public Price multiply(Quantity quantity) {
		return multiply(quantity.getRawValue());
	}

	/** The unrounded quotient (so intValue truncates it). */
	public Price divide(double divisor) {
		return new Price(value.divide(new BigDecimal(Double.toString(divisor)), 10, RoundingMode.HALF_UP), 0.0);
	}

	public Price negate() {
		return new Price(value.negate(), roundAmount);
	}

	public Price abs() {
		return new Price(value.abs(), roundAmount);
	}

	public boolean isZero() {
		return value.signum() == 0;
	}

	public boolean greaterThan(Price other) {
		return compareTo(other) > 0;
	}

	public boolean lessThan(Price other) {
		return compareTo(other) < 0;
	}

	/** Equal to within half a cent. */
	public boolean approximatelyEquals(Price other) {
		return value.subtract(other.value).abs().compareTo(new BigDecimal("0.005")) < 0;
	}

	public int compareTo(Price other) {
		return value.compareTo(other.value);
	}

	public boolean equals(Object other) {
		return other instanceof Price && compareTo((Price) other) == 0;
	}

	public int hashCode() {
		return Double.valueOf(doubleValue()).hashCode();
	}

	/** Two decimals, e.g. "12.50" or "-3.05". */
	public String toString() {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** With the dollar sign when asked, e.g. "$12.50" or "-$3.05". */
	public String toString(boolean withSign) {
		if (!withSign) {
			return toString();
		}
		return (value.signum() < 0 ? "-$" : "$") + abs().toString();
	}
}
