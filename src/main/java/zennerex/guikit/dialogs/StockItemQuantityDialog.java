package zennerex.guikit.dialogs;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.config.Quantity;
import ordermate.database.stock.StockArea;
import ordermate.database.stock.requisition.StockRequisition;
import ordermate.database.stock.requisition.StockRequisitionOrder;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;

/**
 * Asks how much of a stock item to move between two stock areas, for a line of a stock
 * requisition order: the item and the areas above a keypad holding the quantity.
 */
public class StockItemQuantityDialog extends JPanel {

	private final JLabel itemLabel = new JLabel(" ");
	private final JLabel areasLabel = new JLabel(" ");
	private final KeypadDialog keypad = new KeypadDialog();
	private StockRequisition requisition;
	private StockRequisitionOrder order;
	private StockArea from;
	private StockArea to;

	public StockItemQuantityDialog() {
		super(new BorderLayout(5, 5));
		itemLabel.setFont(OrderMateTheme.getLargeFont());
		JPanel top = new JPanel(new BorderLayout());
		top.add(itemLabel, BorderLayout.NORTH);
		top.add(areasLabel, BorderLayout.SOUTH);
		add(top, BorderLayout.NORTH);
		add(keypad, BorderLayout.CENTER);
		keypad.setup(true);
		keypad.setUnits(Internationalization.getLiteralFor("QTY_COLON"));
	}

	public void setStockRequisitionOrder(StockRequisitionOrder order) {
		this.order = order;
		showAreas();
	}

	public void setStockAreaFrom(StockArea area) {
		from = area;
		showAreas();
	}

	public void setStockAreaTo(StockArea area) {
		to = area;
		showAreas();
	}

	/** The line to ask about: its item is shown and its quantity put on the keypad. */
	public void setStockRequisition(StockRequisition newRequisition) {
		requisition = newRequisition;
		itemLabel.setText(requisition.getLabel());
		keypad.setValue(requisition.getRawQuantity() == 0 ? "" : requisition.getStockQty().toString());
		keypad.setFirstPressQuantityFlag(true);
	}

	private void showAreas() {
		String text = from + " \u2192 " + to;
		if (order != null) {
			text += "  (" + order.getStatus() + ")";
		}
		areasLabel.setText(text);
	}

	/** The quantity typed in the line's measure unit, held in base units. */
	public Quantity getQty() {
		return new Quantity(requisition.getStockQty().getMeasureUnit(), keypad.getValueAsDouble() * requisition.getStockQty().getMeasureUnit().getValue());
	}
}
