// Stand-in for ordermate.database.finance.reports.Summary: a named line of a sales report: how many, and for how much.
package ordermate.database.finance.reports;

import java.io.Serializable;

import au.com.ordermate.util.Price;

public class Summary implements Serializable {
	private final String name;
	private double count;
	private Price total = Price.ZERO_DOLLAR;

	public Summary(String name) {
		this.name = name;
	}

	void add(double quantity, Price amount) {
		count += quantity;
		total = total.add(amount);
	}

	public String getName() {
		return name;
	}

	/** Whole numbers as such, parts of items as decimals. */
	public Number getCount() {
		return count == Math.rint(count) ? (Number) (long) count : (Number) count;
	}

	public Price getTotal() {
		return total;
	}
}
