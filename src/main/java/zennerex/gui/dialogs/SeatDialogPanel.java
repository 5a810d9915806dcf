/*
 * Lets the user spread one sales line item across seats by pressing toggle buttons in a scroll
 * pane. setup builds the buttons for an item and picks a mode. In multi mode each press adds one
 * unit to that seat, and seatFinished is emitted once the presses reach the item's whole-number
 * quantity. In single mode the first press records the seat and emits at once. After the signal,
 * the caller reads getSeatQuantityMap or getSeat.
 */
package zennerex.gui.dialogs;

import au.com.ordermate.units.SalesQuantity;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonModel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import ordermate.database.sales.SalesLineItem;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DefaultScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.selectaccount.table.CoversHelper;

public class SeatDialogPanel extends JPanel implements ActionListener {
	public Signal seatFinished = Signals.createSignal();
	private final CustomScrollPane seats;
	private final DefaultScrollPaneModel seatPaneModel;
	private List<JToggleButton> buttonGroup; 
	private SalesLineItem currItem;
	private int qtyCount = 0;
	/**
	 * True when the quantity is at most 1 or has a fractional part; the mode is fixed per setup
	 * call.
	 */
	boolean singleQtyValue;
	/**
	 * Set only in single mode and never cleared by setup or clearQty, so it keeps the seat from an
	 * earlier item until the next single-mode press.
	 */
	private Integer selectedSeat;

	private class SeatNumberButtonModel extends JToggleButton.ToggleButtonModel {
		private int seatNumber;
		private int seatQty;

		public SeatNumberButtonModel(int seat) {
			this.seatNumber = seat;
			resetQuantity();
		}
	
		public int getSeatNumber() {
			return seatNumber;
		}
		
		public int getSeatQty() {
			return seatQty;
		}

		public void incQuantity() {
			seatQty++;
		}

		public void resetQuantity() {
			seatQty = 0;
		}
	}

	public SeatDialogPanel() {
		seatPaneModel = new DefaultScrollPaneModel(4, 3);
		seats = new CustomScrollPane(seatPaneModel);

		this.add(seats);
	}
	
	public void setup(SalesLineItem newItem, int numSeats) {
		this.singleQtyValue = checkSingleQty(newItem);
		this.currItem = newItem;
		seatPaneModel.reset();
		this.buttonGroup = new ArrayList<JToggleButton>();
		// The loop runs numSeats + 1 times, and seat 0 is the ALL button; for example, numSeats 4
		// gives buttons 0 to 4.
		for (int i = 0; i < numSeats + 1; i++) {
			JToggleButton newButton = new JToggleButton();
			newButton.setPreferredSize(new Dimension(150, 150));
			newButton.addActionListener(this);
			newButton.setModel(new SeatNumberButtonModel(i));
			buttonGroup.add(newButton);
			seatPaneModel.addComponent(newButton);
			updateButton(newButton,
					(SeatNumberButtonModel) newButton.getModel());
		}
		// Resets qtyCount left over from the previous item; the new buttons already start at zero.
		clearQty();
	}

	private boolean checkSingleQty(SalesLineItem newItem) {
		// get qty from the item, work out if it is a decimal quantity or an non-one integer/int quantity. 
		SalesQuantity ordredQty = newItem.getQuantity();
		double unflooredValue = ordredQty.getValue().doubleValue();
		double salesQuantityValueFloored = Math.floor(unflooredValue);
		// Examples: a quantity of 1 or 0.5 gives true (single mode), 2.5 gives true because it is
		// fractional, and 3 gives false.
		return !ordredQty.greaterThan(1L) || unflooredValue != salesQuantityValueFloored;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source instanceof JToggleButton) {
			JToggleButton button = (JToggleButton) source;
			ButtonModel model = button.getModel();
			if (model instanceof SeatNumberButtonModel) {
				if (!singleQtyValue) {
					++qtyCount;
					((SeatNumberButtonModel) model).incQuantity();
					updateButton(button, (SeatNumberButtonModel) model);
					// With a quantity of 3, any three presses emit the signal, and the same seat
					// may be pressed more than once; any press after that emits again.
					if (qtyCount >= currItem.getQuantity().getValue().intValue()) { 
						// reached the quantity order for the item. the dialogue will be closed at handler.
						seatFinished.emit();
					}
				} else {
					// single qty activated, finish of the dialogue straight after the seat selection.
					selectedSeat = ((SeatNumberButtonModel) model).getSeatNumber();
					seatFinished.emit();
				}
			}
		}
	}

	/**
	 * Requires setup to have run first, because buttonGroup is null until then.
	 */
	public void clearQty() {
		qtyCount = 0;
		for (JToggleButton button : buttonGroup) {
			ButtonModel model = button.getModel();
			if (model instanceof SeatNumberButtonModel) {
				((SeatNumberButtonModel) model).resetQuantity();
				updateButton(button, (SeatNumberButtonModel) model);
			}
		}
	}
	
	public boolean isSingleQtyValue() {
		return singleQtyValue;
	}
	
	/**
	 * Every seat appears in the map, including seat 0 and seats with a count of zero.
	 */
	public Map<Integer, Integer> getSeatQuantityMap() {
		Map<Integer, Integer> toReturn = new HashMap<Integer, Integer>();
		for (JToggleButton button : buttonGroup) {
			ButtonModel model = button.getModel();
			if (model instanceof SeatNumberButtonModel) {
				SeatNumberButtonModel butModel = ((SeatNumberButtonModel) model);
				toReturn.put(butModel.getSeatNumber(), butModel.getSeatQty());
			}
		}
		return toReturn;
	}

	public Integer getSeat() {
		return selectedSeat;
	}
	
	private void updateButton(JToggleButton button,
			SeatNumberButtonModel seatNumberButtonModel) {
		int seatNum = seatNumberButtonModel.getSeatNumber();
		String label = "";
		if (seatNum == 0) {
			label += Internationalization.getLiteralFor("ALL");
		} else {
			label += CoversHelper.getCorrectCoverLiteral() + " " + seatNum;
		}
		int seatQty = seatNumberButtonModel.getSeatQty();
		// The selected state is forced from the count because clicking a toggle button flips it;
		// this keeps a seat that already has units selected when it is pressed again.
		if (seatQty > 0) {
			label += " (" + seatQty + ")";
			button.setSelected(true);
			OrderMateTheme.setupToggledButton(button);
		} else {
			button.setSelected(false);
			OrderMateTheme.setupUntoggledButton(button);
		}
		button.setText(label);
	}
}
