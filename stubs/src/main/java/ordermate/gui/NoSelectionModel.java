// Stand-in for ordermate.gui.NoSelectionModel: a list selection model that never selects anything (a read-only list).
package ordermate.gui;

import javax.swing.DefaultListSelectionModel;

public class NoSelectionModel extends DefaultListSelectionModel {

	@Override
	public void setSelectionInterval(int index0, int index1) {
	}

	@Override
	public void addSelectionInterval(int index0, int index1) {
	}
}
