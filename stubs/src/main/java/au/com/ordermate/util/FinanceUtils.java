// Stand-in for au.com.ordermate.util.FinanceUtils: money display helpers.
package au.com.ordermate.util;

import java.text.DecimalFormat;

import ordermate.database.finance.Denomination;

public class FinanceUtils {
	/** A ratio (0.25) as "25.00%". */
	public static String formatAsPercentage(double ratio) {
		return new DecimalFormat("0.00").format(ratio * 100.0) + "%";
	}

	/** "$5" for notes and dollar coins, "50c" for cent coins. */
	public static String denominationToString(Denomination denomination) {
		double value = denomination.getValue();
		return value < 1.0 ? Math.round(value * 100.0) + "c" : "$" + new DecimalFormat("0.##").format(value);
	}
}
