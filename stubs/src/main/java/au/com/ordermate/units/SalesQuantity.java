// Stand-in for au.com.ordermate.units.SalesQuantity: an immutable quantity sold, a whole count or a weight, held to the gram (three decimals).
package au.com.ordermate.units;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Holds an immutable BigDecimal rounded half-up to three decimals on every construction, so 1.2345
 * becomes 1.235. Equality and hashCode ignore scale, so 2 equals 2.000, and the long and int
 * overloads compare against whole counts.
 */
public class SalesQuantity implements Comparable<SalesQuantity>, Serializable {
	private static final long serialVersionUID = 1L;

	public static final SalesQuantity ZERO = new SalesQuantity(BigDecimal.ZERO);
	public static final SalesQuantity ONE = new SalesQuantity(BigDecimal.ONE);

	private final BigDecimal value;

	public SalesQuantity(BigDecimal value) {
		this.value = value.setScale(3, RoundingMode.HALF_UP);
	}

	public SalesQuantity(String value) {
		this(new BigDecimal(value.trim()));
	}

	public static SalesQuantity valueOf(int count) {
		return new SalesQuantity(BigDecimal.valueOf(count));
	}

	public static SalesQuantity valueOf(String value) {
		return new SalesQuantity(value);
	}

	public BigDecimal getValue() {
		return value;
	}

	public SalesQuantity add(SalesQuantity other) {
		return new SalesQuantity(value.add(other.value));
	}

	public SalesQuantity subtract(SalesQuantity other) {
		return new SalesQuantity(value.subtract(other.value));
	}

	public SalesQuantity negate() {
		return new SalesQuantity(value.negate());
	}

	public boolean greaterThan(long count) {
		return value.compareTo(BigDecimal.valueOf(count)) > 0;
	}

	public boolean lessThan(long count) {
		return value.compareTo(BigDecimal.valueOf(count)) < 0;
	}

	public boolean lessThan(SalesQuantity other) {
		return compareTo(other) < 0;
	}

	public boolean greaterThan(SalesQuantity other) {
		return compareTo(other) > 0;
	}

	public boolean greaterThanOrEquals(SalesQuantity other) {
		return compareTo(other) >= 0;
	}

	public boolean lessThanOrEquals(long count) {
		return value.compareTo(BigDecimal.valueOf(count)) <= 0;
	}

	public boolean notEquals(int count) {
		return value.compareTo(BigDecimal.valueOf(count)) != 0;
	}

	public boolean notEquals(SalesQuantity other) {
		return compareTo(other) != 0;
	}

	public int compareTo(SalesQuantity other) {
		return value.compareTo(other.value);
	}

	/** Whether the quantity is that count (chosen over equals(Object) for a long). */
	public boolean equals(long count) {
		return value.compareTo(BigDecimal.valueOf(count)) == 0;
	}

	public boolean equals(Object other) {
		return other instanceof SalesQuantity && compareTo((SalesQuantity) other) == 0;
	}

	public int hashCode() {
		return value.stripTrailingZeros().hashCode();
	}

	/** A weight with its three decimals, e.g. "0.250". */
	public String weightedQtyToString() {
		return value.toPlainString();
	}

	/** Without trailing zeros, e.g. "2" or "1.5". */
	public String toString() {
		return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
	}
}
