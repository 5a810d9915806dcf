/*
 * Renders the debtor history grid and tracks which sales and payments the user has picked. Each
 * row has three cells, chosen by index modulo three: a sale button, a payment button and a balance
 * label. setupComponent fills a reused component from the model object at that position and hides
 * it when the object is null. Pressing a button toggles its object in the matching selection list,
 * and adding to one list empties the other, so sales and payments are picked one kind at a time.
 * Selection changes that affect other buttons emit refresh so the view can be redrawn.
 */
package zennerex.gui.screens.debtor.debtortransactions;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.Price;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;

import ordermate.database.finance.debtors.transactions.DebtorPayment;
import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.ZenneRex;
import zennerex.gui.screens.debtor.DebtorPaymentRenderer;

public class DebtorHistoryRenderer implements Renderer {

	private List<DebtorSale> selectedSales = new ArrayList<DebtorSale>();
	private List<DebtorPayment> selectedPayments = new ArrayList<DebtorPayment>();
	/**
	 * Emitted after a toggle or select-all so that listeners, such as the connected model, redraw
	 * buttons whose toggled look must change.
	 */
	public final Signal refresh = Signals.createSignal();

	/**
	 * Column indices for index % 3: each grid row holds a sale button, a payment button and an
	 * outstanding-balance label.
	 */
	private static final int SALE = 0;
	private static final int TRANSACTION = 1;
	private static final int TOTAL = 2;

	@Override
	public Component createComponent() {
		return null;
	}

	/**
	 * Replaces both lists with fresh ones instead of clearing them, so a list handed out earlier
	 * by a getter keeps its old contents.
	 */
	public void refresh() {
		selectedSales = new ArrayList<DebtorSale>();
		selectedPayments = new ArrayList<DebtorPayment>();
	}

	public Component createComponent(int index) {
		// The column comes from the position within a row of three. For example, index 7 gives 7 %
		// 3 = 1, a payment button.
		int col = index % 3;

		switch (col) {
		case SALE: {
			return createToggleButton();
		}
		case TRANSACTION: {
			return createToggleButton();
		}
		case TOTAL: {
			JLabel outstandingLabel = new JLabel();
			outstandingLabel.setAlignmentX(.5f);
			return outstandingLabel;
		}
		default:
			// Only reachable with a negative index, since Java's remainder keeps the sign: -1 % 3
			// is -1.
			throw new RuntimeException("Someone changed the laws of mathematics on me. Col was "
					+ col);
		}
	}

	private CustomButton createToggleButton() {
		CustomButton tb = new CustomButton();
		tb.setAction(new ButtonAction());
		return tb;
	}

	@Override
	public void setupComponent(Component component, Object object, int index) {
		// Components are reused across rows, so one hidden for a null object must be made visible
		// again before it is filled.
		component.setVisible(true);

		if (object instanceof DebtorSale) {
			Displayable data = (Displayable) object;
			((CustomButton) component).setData(data);
			if (selectedSales.contains(data)) {
				OrderMateTheme.setupToggledButton(((CustomButton) component));
			} else {
				OrderMateTheme.setupUntoggledButton(((CustomButton) component));
			}
		} else if (object instanceof DebtorPayment) {
			DebtorPayment data = (DebtorPayment) object;
			((CustomButton) component).setData(new DebtorPaymentRenderer(data));
			if (selectedPayments.contains(data)) {
				OrderMateTheme.setupToggledButton(((CustomButton) component));
			} else {
				OrderMateTheme.setupUntoggledButton(((CustomButton) component));
			}
		} else if (object instanceof Price) {
			((JLabel) component).setText(object.toString());
		} else if (object != null) {
			// Someone's added another object to this screen and not added it here
			throw new IllegalStateException("Unknown object " + object.getClass().toString());
		} else {
			// Object was null so there was nothing to put in here
			// Blank it
			component.setVisible(false);
			// Clears leftover text or data so a reused, hidden component holds nothing from its
			// previous row.
			if (component instanceof JLabel) {
				((JLabel) component).setText(null);
			} else if (component instanceof CustomButton) {
				((CustomButton) component).setData(null);
			}
		}
	}

	/**
	 * Returns the live list, so later toggles and clears show up in it until refresh swaps it out.
	 */
	public List<DebtorSale> getSelectedSales() {
		return selectedSales;
	}

	public List<DebtorPayment> getSelectedPayments() {
		return selectedPayments;
	}

	/**
	 * Toggles selection of the sale or payment shown on the pressed button.
	 */
	private class ButtonAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			CustomButton source = (CustomButton) e.getSource();
			Displayable data = source.getData();

			if (data instanceof DebtorSale) {
				if (selectedSales.contains(data)) {
					selectedSales.remove(data);
					OrderMateTheme.setupUntoggledButton((source));
				} else {
					selectedSales.add((DebtorSale) data);
					OrderMateTheme.setupToggledButton((source));
					// Only allow toggles on one half at a time
					if (!selectedPayments.isEmpty()) {
						selectedPayments.clear();
						// Other buttons may still look toggled for the cleared payments, so a
						// refresh is requested to redraw them.
						refresh.emit();
					}
				}
			} else if (data instanceof DebtorPayment) {
				DebtorPayment payment = (DebtorPayment) data;
				if (selectedPayments.contains(payment)) {
					selectedPayments.remove(payment);
					OrderMateTheme.setupUntoggledButton((source));
				} else {
					selectedPayments.add(payment);
					OrderMateTheme.setupToggledButton((source));
					// Only allow toggles on one half at a time
					if (!selectedSales.isEmpty()) {
						selectedSales.clear();
						refresh.emit();
					}
				}
			}
		}
	}

	/**
	 * Always drops the current payment selections. With select false, the sale selections are left
	 * as they were.
	 */
	public void selectAllPayments(List<DebtorPayment> transactionObjects, boolean select) {
		selectedPayments.clear();

		if (select) {
			selectedPayments.addAll(transactionObjects);
			selectedSales.clear();
		}

		refresh.emit();
	}

	/**
	 * Selects all the sales in the list.
	 * 
	 * @param salesObjects
	 *            The sales in question
	 */
	public void selectAllSales(List<DebtorSale> salesObjects, boolean select) {
		// The list can contain nulls. Sometimes. Not sure how.
		List<DebtorSale> safeList = new ArrayList<DebtorSale>(salesObjects);

		selectedSales.clear();

		if (safeList.contains(null)) {
			ZenneRex.LOG.warn("Selected debtors sales should not contain null");
			safeList.remove(null);
		}

		if (select) {
			selectedSales.addAll(safeList);
			selectedPayments.clear();
		}

		refresh.emit();
	}
}
