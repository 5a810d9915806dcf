// Stand-in for au.com.ordermate.glazedlists.SequentialComparator: orders by its comparators in turn, each breaking the ties of the one before.
package au.com.ordermate.glazedlists;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SequentialComparator<T> implements Comparator<T> {

	private final List<Comparator<? super T>> comparators = new ArrayList<Comparator<? super T>>();

	/** Adds at the end; a comparator already present keeps its place. */
	public void addComparator(Comparator<? super T> comparator) {
		if (!comparators.contains(comparator)) {
			comparators.add(comparator);
		}
	}

	public void removeComparator(Comparator<? super T> comparator) {
		comparators.remove(comparator);
	}

	public void clear() {
		comparators.clear();
	}

	public int compare(T a, T b) {
		for (Comparator<? super T> comparator : comparators) {
			int result = comparator.compare(a, b);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}
}
