// Stand-in for ordermate.gui.scroll.CustomScrollPaneModel: the paged grid's model (columns, rows per page, the components to show).
package ordermate.gui.scroll;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class CustomScrollPaneModel {

	private int columns;
	private int rowsPerPage;
	private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

	protected CustomScrollPaneModel(int columns, int rowsPerPage) {
		this.columns = Math.max(1, columns);
		this.rowsPerPage = Math.max(1, rowsPerPage);
	}

	/** The number of entries in the model. */
	public abstract int getSize();

	/** The component showing entry index. */
	public abstract Component getComponent(int index);

	/** Relative widths of the columns, or null for equal columns. */
	public int[] getColumnWidths() {
		return null;
	}

	/** The position of component among the entries, or -1. */
	protected int indexOf(Component component) {
		return -1;
	}

	public int getColumns() {
		return columns;
	}

	public void setColumns(int columns) {
		this.columns = Math.max(1, columns);
		fireModelChanged();
	}

	public int getRowsPerPage() {
		return rowsPerPage;
	}

	public void setRowsPerPage(int rows) {
		this.rowsPerPage = Math.max(1, rows);
		fireModelChanged();
	}

	/** The number of rows the entries fill, over all pages. */
	public int getRows() {
		return (getSize() + columns - 1) / columns;
	}

	public int getItemsPerPage() {
		return columns * rowsPerPage;
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	protected void fireModelChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : new ArrayList<ChangeListener>(listeners)) {
			listener.stateChanged(event);
		}
	}
}
