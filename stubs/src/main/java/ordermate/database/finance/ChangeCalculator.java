// Stand-in for ordermate.database.finance.ChangeCalculator: the coins and notes that make up the change, largest first.
package ordermate.database.finance;

import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.util.Price;

public class ChangeCalculator {
	private final List<Denomination> denominations;

	/** Over the denominations, largest first. */
	public ChangeCalculator(List<Denomination> denominations) {
		this.denominations = denominations;
	}

	/**
	 * The change for the tendered amount against what is owed, rounded to the smallest denomination, one
	 * entry per coin or note (a denomination appears as often as it is given); empty when nothing is owed back.
	 */
	public List<Denomination> calculateChange(Price tendered, Price owed) {
		List<Denomination> change = new ArrayList<Denomination>();
		if (denominations.isEmpty()) {
			return change;
		}
		int smallest = (int) Math.round(denominations.get(denominations.size() - 1).getValue() * 100);
		int cents = tendered.subtract(owed).getNumCents();
		cents = (int) Math.round((double) cents / smallest) * smallest;
		for (Denomination nom : denominations) {
			int value = (int) Math.round(nom.getValue() * 100);
			while (value > 0 && cents >= value) {
				change.add(nom);
				cents -= value;
			}
		}
		return change;
	}
}
