// Stand-in for ordermate.gui.model.NullableEventComboBoxModel: a glazed-lists combo model with an extra first choice, shown under a label, that stands for "no value" (null).
package ordermate.gui.model;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.EventComboBoxModel;

public class NullableEventComboBoxModel<E> extends EventComboBoxModel<E> {

	private final String nullLabel;

	public NullableEventComboBoxModel(EventList<E> source, String nullLabel) {
		super(source);
		this.nullLabel = nullLabel;
	}

	@Override
	public int getSize() {
		return super.getSize() + 1;
	}

	/** Index 0 is the "no value" choice, listed under its label. */
	@Override
	@SuppressWarnings("unchecked")
	public E getElementAt(int index) {
		return index == 0 ? (E) nullLabel : super.getElementAt(index - 1);
	}

	/** Choosing the label selects null. */
	@Override
	public void setSelectedItem(Object item) {
		super.setSelectedItem(nullLabel.equals(item) ? null : item);
	}
}
