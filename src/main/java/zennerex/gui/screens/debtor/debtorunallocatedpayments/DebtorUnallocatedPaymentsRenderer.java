/*
 * Renders each unsettled payment as a toggle button and keeps the list of payments the user has
 * selected. Clicks go through ButtonAction, which flips membership in the list and restyles the
 * button; setupComponent restores that styling when rows are redrawn. The screen reads the list
 * through getSelectedPayments and clears it through selectAllPayments or
 * clearSelectedTransactions.
 */
package zennerex.gui.screens.debtor.debtorunallocatedpayments;

import au.com.ordermate.persistence.Displayable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;

import ordermate.database.finance.debtors.transactions.DebtorPayment;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class DebtorUnallocatedPaymentsRenderer implements Renderer {

	/**
	 * Membership uses equals through contains and remove, so a payment counts once however many
	 * buttons show it.
	 */
	private List<DebtorPayment> selectedPayments = new ArrayList<DebtorPayment>();
	/**
	 * Emitted after a bulk selection change; this field shares its name with the refresh() method.
	 */
	public final Signal refresh = Signals.createSignal();
	@Override
	public Component createComponent() {
		return createToggleButton();
	}

	private CustomButton createToggleButton() {
		CustomButton tb = new CustomButton ();
		tb.setAction(new ButtonAction());
		return tb;
	}

	@Override
	public void setupComponent(Component component, Object object, int index) {
		component.setVisible(true);
		if (object != null) {
			DebtorPayment data = (DebtorPayment) object;

			((CustomButton) component).setData(new DebtorPaymentUnallocatedButtonRenderer(data));
			// Rows are reused while scrolling, so the toggled style must be set again from the
			// list each time.
			if (selectedPayments.contains(data)) {
				OrderMateTheme.setupToggledButton((CustomButton) component);
			} else {
				OrderMateTheme.setupUntoggledButton((CustomButton) component);
			}
		} else {
			// An empty slot is hidden and loses its data, so a click on it finds null and does
			// nothing.
			component.setVisible(false);

			if (component instanceof JLabel) 
				((JLabel) component).setText(null);
			else if (component instanceof CustomButton)
				((CustomButton)component).setData(null);
		}

	}

	public void refresh () {
		// Swaps in a new list instead of clearing it, so a list already returned by
		// getSelectedPayments keeps its old contents.
		this.selectedPayments = new ArrayList<DebtorPayment>();
	}
	
	public void selectAllPayments(List<DebtorPayment> transactionObjects, boolean select) {
		// Clears in place, so anyone holding the returned list sees the change.
		this.selectedPayments.clear();

		if (select) {
			this.selectedPayments.addAll(transactionObjects);
		}

		this.refresh.emit();
	}
	
	public void clearSelectedTransactions() {
		this.selectedPayments.clear();
	}
	
	public List<DebtorPayment> getSelectedPayments() {
		return selectedPayments;
	}
	
	private class ButtonAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			CustomButton source = (CustomButton) e.getSource();
			Displayable data = source.getData();
			if (data != null) {
				DebtorPayment tran = (DebtorPayment) data;
				if (selectedPayments.contains(tran)) {
					selectedPayments.remove(tran);
					OrderMateTheme.setupUntoggledButton(source);
				} else {
					selectedPayments.add(tran);
					OrderMateTheme.setupToggledButton(source);
				}
			}
		}
	}

}
