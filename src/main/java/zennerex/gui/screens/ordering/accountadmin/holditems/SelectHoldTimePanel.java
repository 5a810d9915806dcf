/*
 * Lays out a list of the items being held beside an integer keypad for entering the hold time in
 * minutes.
 */
package zennerex.gui.screens.ordering.accountadmin.holditems;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ordermate.database.sales.Sellable;
import ordermate.gui.NoSelectionModel;
import ordermate.gui.keypad.IntModel;
import ordermate.gui.keypad.Keypad;
import ordermate.internationalization.Internationalization;

public class SelectHoldTimePanel extends JPanel {

	private JList transferItems = new JList();
	private Keypad holdTime;
	
	

	
	public SelectHoldTimePanel() {
		// A 30 by 30 grid: the list fills columns 2 to 11, while the labels and the keypad sit
		// from column 16 rightward, the keypad spanning columns 16 to 26.
		super(new GraphPaperLayout(new Dimension(30, 30)));
		transferItems.setSelectionModel(new NoSelectionModel());
		add(new JScrollPane(transferItems), new Rectangle(2, 2, 10, 26));
		JLabel amountLabel = new JLabel(Internationalization.getLiteralFor("HOLD_TIME_IN_MINUTES") + " : ");
		JLabel keypadLabel = new JLabel();
		holdTime = new Keypad.KeypadBuilder()
		.setOutputLabel(
				keypadLabel)
				.build();
		holdTime.setModel(new IntModel());
		holdTime.setRenderer(Keypad.INT_RENDERER);
		// The hold time is whole minutes, so the decimal key is hidden.
		holdTime.setDecimalButtonVisible(false);
		add(amountLabel, new Rectangle(16, 2, 5, 1));
		add(keypadLabel, new Rectangle(22, 2, 5, 1));
		
		add(holdTime, new Rectangle(16, 5, 11, 23));

	}

	public void setItems(List<Sellable> items) {
		// Copies each item's label into an array, in list order, for the JList.
		Object[] data = new Object[items.size()];
		for(int i = 0; i < data.length; i++) {
			data[i] = items.get(i).getLabel();
		}
		transferItems.setListData(data);
		// Resetting to 0 on each call keeps a previous hold time from carrying into the next
		// selection.
		holdTime.setValue("0");
		holdTime.setFirstPress(true);
		holdTime.setOverwrite(true);
	}
	public int getHoldTime() {
		return holdTime.getValueAsInt();
	}

}
