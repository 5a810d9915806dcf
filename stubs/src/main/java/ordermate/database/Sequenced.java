// Stand-in for ordermate.database.Sequenced: an object with a position in a user-set order.
package ordermate.database;

import java.util.Comparator;

public interface Sequenced {
	int getSequence();

	/** Orders by sequence, lowest first. */
	class SequenceComparator implements Comparator<Sequenced> {
		private static final SequenceComparator INSTANCE = new SequenceComparator();

		public static SequenceComparator getInst() {
			return INSTANCE;
		}

		public int compare(Sequenced a, Sequenced b) {
			return a.getSequence() - b.getSequence();
		}
	}
}
