// Stand-in for au.com.ordermate.util.MathsUtils: rounding and tolerant comparison of doubles.
package au.com.ordermate.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathsUtils {
	private static final double EPSILON = 0.000001;

	public static boolean approxEquals(double a, double b) {
		return Math.abs(a - b) < EPSILON;
	}

	public static boolean approxGreaterThan(double a, double b) {
		return a - b >= EPSILON;
	}

	/** Half-up to the nearest multiple of the step, e.g. (12.345, 0.01) gives 12.35. */
	public static double roundDouble(double value, double step) {
		BigDecimal unit = new BigDecimal(Double.toString(step));
		return new BigDecimal(Double.toString(value)).divide(unit, 0, RoundingMode.HALF_UP).multiply(unit).doubleValue();
	}

	public static double roundDoubleToDecPlaces(double value, int places) {
		return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}
}
