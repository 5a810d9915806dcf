package zennerex.gui.screens.debtor.debtortransactions;

import au.com.ordermate.util.Assert;
import au.com.ordermate.util.Price;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ordermate.OrderMate;
import ordermate.database.finance.debtors.transactions.DebtorPayment;
import ordermate.database.finance.debtors.transactions.DebtorSale;
import ordermate.database.gui.configmanager.GuiConfigManager;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.scroll.SingleSelectable;

import zennerex.LoginManager;

/**
 * Three-column grid model. Each row holds a sale, a payment and the running balance after that
 * row. A null in the sale or payment column is a blank padding cell.
 */
public class DebtorHistoryModel extends RendererScrollPaneModel {

	private DebtorHistoryRenderer renderer;
	private List<DebtorSale> debtorSales = new ArrayList<DebtorSale>();
	private List<DebtorPayment> debtorPayments = new ArrayList<DebtorPayment>();
	private List<Price> outstanding = new ArrayList<Price>();

	private static final int[] COLUMN_WIDTHS = { 45, 40, 15 };
	private static final int ROWS_PER_PAGE;

	static {
		// Read once, when the class loads, from the current terminal's screen layout. This needs
		// the login event context to exist by then. Values below 1 fall back to 8 rows.
		int rows = GuiConfigManager.getIntegerProperty(LoginManager.getEventContext().getTerminal()
				.getScreenLayoutSet(), GuiConfigManager.CompStrings.DEBTOR_TRANSACTIONS,
				GuiConfigManager.PropStrings.ROWS);
		ROWS_PER_PAGE = rows < 1 ? 8 : rows;
	}

	public DebtorHistoryModel(DebtorHistoryRenderer theRenderer) {
		super(theRenderer, COLUMN_WIDTHS, ROWS_PER_PAGE);

		renderer = theRenderer;

		renderer.refresh.connect(this, "refresh");
	}

	public Component getComponent(int compIndex) {

		if (compIndex >= 0 && compIndex < getSize()) {
			Object obj = objects.get(compIndex);
			Object nextObj = null;

			if (compIndex != objects.size() - 1)
				nextObj = objects.get(compIndex + 1);

			// The components array covers one page only, so the index wraps to a slot. With 8 rows
			// of 3, index 30 maps to slot 6. Because a page is a multiple of three slots, the slot
			// keeps the column (index % 3) that the renderer uses to pick its component type.
			compIndex %= (getRowsPerPage() * getColumns());

			if (components[compIndex] == null) {
				components[compIndex] = renderer.createComponent(compIndex);

				if (components[compIndex] instanceof SingleSelectable) {
					SingleSelectable ss = (SingleSelectable) components[compIndex];
					getSelectionGroup().add(ss.getSingleSelectableButton());
					compMap.put(ss.getSingleSelectableButton(), compIndex);
				}
			}

			try {
				renderer.setupComponent(components[compIndex], obj, compIndex);
			} catch (Exception e) {
				OrderMate.LOG.error("Error rendering object in render scroll pane", e);
				components[compIndex] = renderer.createComponent(compIndex);
			}

			return components[compIndex];
		} else {
			String s = compIndex + " is < 0 or >= " + getSize();
			throw new ArrayIndexOutOfBoundsException(s);
		}
	}

	/**
	 * Order in list needs to be:
	 * Sale Sale Sale Payment Payment Sale Sale Payment Payment etc
	 * So on top of the fact that sales come before payments, we need to match
	 * sales with the payments tied to them
	 * Thats all easy if payments are not shared amongst multiple sales but if
	 * there have been split payments then we need to make room for those too
	 * 
	 * Further to all this, if the user has requested only unpaid transactions
	 * then we get a list of payments passed in which is not tied to any
	 * of the sales we selected. They should even out when we get to the end 
	 * but whilst going through the process we need to leave empty spots for 
	 * those other payments
	 * 
	 * To clarify what this looks like, a set of the lists might look like this
	 * 
	 * Sales:	[Sale][Sale][Sale]	[Sale]	[Sale]			[Sale]	[Sale]	[Sale]
	 * Payments:[null][null][foo]	[bar]	[ABC]	[DoodleFoo]	[wibble][null][null]
	 * Outstanding		..............Fetch.them......Some........All....here.........
	 *
	 * So I hope the comedy of all of the null objects in both lists shows up here
	 * I sure am having to program around them
	 */
	public void setData(List<DebtorSale> newDebtorSales, List<DebtorPayment> unmatchedPayments,
			Price newOpeningBalance) {
		// Clears the renderer's selections so none carry over from the previous data.
		renderer.refresh();
		debtorSales.clear();
		debtorSales.addAll(newDebtorSales);
		outstanding.clear();
		debtorPayments.clear();

		// The running balance starts at the opening balance. Each sale adds and each payment
		// subtracts. For example, opening 10, a sale of 50 and a payment of 30 give 30 on that
		// row.
		double amountOutstanding = newOpeningBalance.doubleValue();

		for (int salesIndex = 0; salesIndex < debtorSales.size(); salesIndex++) {
			DebtorSale currentSale = debtorSales.get(salesIndex);

			// Increase amount he owes us by the order amount
			amountOutstanding += currentSale.getAmount().doubleValue();

			// Get the payments affecting just this sale
			List<DebtorPayment> salePayments = currentSale.getPayments();

			// Handle each payment just for this sale
			for (DebtorPayment payment : salePayments) {
				amountOutstanding -= payment.getAmount().doubleValue();
				// addPayment returns one less when it drops a row that has become empty, so the
				// loop index follows the shifted lists.
				salesIndex = addPayment(salesIndex, payment);
			}

			int currentSalesListSize = salesIndex + 1;

			// Make sure that we've got a payment row per sale
			while (debtorPayments.size() < currentSalesListSize) {
				debtorPayments.add(null);
			}
			// Or if he was paying other non matching for debtors InsideOutSalesList
			// then add a padding row for that as well
			while (debtorPayments.size() > currentSalesListSize) {
				debtorSales.add(salesIndex + 1, null);
				salesIndex++;
				currentSalesListSize = salesIndex + 1;
				outstanding.add(new Price(amountOutstanding, 0.0));
			}
			outstanding.add(new Price(amountOutstanding, 0.0));
		}

		// Tidy up listing on the end
		while (debtorPayments.size() < debtorSales.size())
			debtorPayments.add(null);

		// Rule: the sales, payments and outstanding lists always have one entry per display row.
		Assert.isTrue(debtorPayments.size() == debtorSales.size(), "List out of sync: "
				+ debtorPayments.size() + "  :  " + debtorSales.size());
		Assert.isTrue(outstanding.size() == debtorSales.size(), "Outstanding List out of sync:"
				+ outstanding.size() + "  " + debtorSales.size());

		// If we were just looking for non paid items, then we'll end up with some payments that
		// are not associated with any order. We'll factor them in now and deal with the problems
		// as they pop up.
		if (unmatchedPayments != null) {
			amountOutstanding = doUnmatchedPayments(unmatchedPayments, amountOutstanding);
		}

		// The last row is overwritten with the final balance, so it includes any unmatched
		// payments.
		if (outstanding.size() > 0) {
			outstanding.set(outstanding.size() - 1, new Price(amountOutstanding, 0.0));
		}

		Assert.isTrue(debtorPayments.size() == debtorSales.size(), "List out of sync: "
				+ debtorPayments.size() + "  :  " + debtorSales.size());
		Assert.isTrue(outstanding.size() == debtorSales.size(), "Outstanding List out of sync:"
				+ outstanding.size() + "  " + debtorSales.size());

		// Interlace them into the objects list
		List theObjects = new ArrayList(debtorSales.size() * 3);

		// Flattened row by row as sale, payment, balance. The renderer relies on index % 3 giving
		// that column.
		for (int i = 0; i < debtorSales.size(); i++) {
			theObjects.add(debtorSales.get(i));
			theObjects.add(debtorPayments.get(i));
			theObjects.add(outstanding.get(i));
		}
		setObjects(theObjects);
	}

	@Override
	public void setObjects(List objectList) {
		preListChange();

		// Copied, so later changes to the caller's list don't reach the model.
		objects = new ArrayList<Object>(objectList);

		postListChange();
	}

	// Adds the payment to the new one. Returns the index to increment the main
	// loop at (May change as we finally add a null row for the sale)
	private int addPayment(int newIndex, DebtorPayment payment) {
		// All payments must have something but this can be a blank addition
		if (payment == null) {
			debtorPayments.add(newIndex, null);
		}

		// Have we added it already?
		int indexOf = -1;
		// Matched on finance transaction. The last match in the list wins.
		for (int i = 0; i < debtorPayments.size(); i++) {
			if (debtorPayments.get(i) != null
					&& debtorPayments.get(i).getFinanceTransaction()
							.equals(payment.getFinanceTransaction())) {
				indexOf = i;
			}
		}

		if (indexOf >= 0) {
			// A payment is only ever moved forward to the current sale's row. If it was found at
			// or after newIndex, it stays where it is.
			if (newIndex > indexOf) {
				// Super fill. This must be the actual end of the list and one in the .add() above
				// so we need to be longer to avoid ArrayOutOfBounds
				while (newIndex > debtorPayments.size()) {
					addPayment(debtorPayments.size(), null);
				}

				// Null off the found one so we don't end up end up with a second add if there's only
				// one sale to minimise padding
				debtorPayments.set(indexOf, null);

				// If there's already a blank space in "this" sales payment location, use this one up
				if (debtorPayments.size() > newIndex && debtorPayments.get(newIndex) == null) {
					debtorPayments.set(newIndex, payment);
				} else {
					// Still not sure why just using add(newIndex) works but it seems to
					// add it before the sale in the sales list which is what I wanted
					// it to do. Not sure if it would mess up if there was 2 sales in the
					// drill path. aka something else needs fixing properly
					// TODO: Fix it
					debtorPayments.add(newIndex, payment);
				}

				// Also check whether we need to remove the sale row
				// Go back as long as we have shifted some rows and ditch the first one
				if (debtorPayments.get(indexOf) == null && debtorSales.size() > indexOf
						&& debtorSales.get(indexOf) == null) {
					debtorSales.remove(indexOf);
					debtorPayments.remove(indexOf);
					outstanding.remove(indexOf);
					return newIndex - 1;
				}

			}
		} else {

			// Just put the payment in at the currently location or tack on the end
			if (newIndex < debtorPayments.size() && debtorPayments.get(newIndex) == null) {
				debtorPayments.set(newIndex, payment);
			} else {
				debtorPayments.add(payment);
			}
		}
		return newIndex;
	}

	/**
	 * For the un paid payment which is not associated with any item, we put them in a blank row
	 * along the bottom for "InsideOutSalesList" for debtors.
	 */
	private double doUnmatchedPayments(List unmatchedPayments, double newAmountOutstanding) {
		double amountOutstanding = newAmountOutstanding;
		// Just put then in a new row on the end for sales and payment and current outstanding
		for (Iterator unmatchedIt = unmatchedPayments.iterator(); unmatchedIt.hasNext();) {
			DebtorPayment currentPayment = (DebtorPayment) unmatchedIt.next();
			// Subtract this off the balance
			amountOutstanding -= currentPayment.getAmount().doubleValue();
			// Add this to the payments list. Should always be end of list
			addPayment(debtorPayments.size(), currentPayment);
		}

		while (debtorPayments.size() > debtorSales.size()) {
			debtorSales.add(null);
			outstanding.add(new Price(amountOutstanding, 0.0));
		}

		return amountOutstanding;
	}

	public void selectAllSales(boolean select) {
		// Padding rows are null and are left out of the selection.
		List<DebtorSale> notNullSales = new ArrayList<DebtorSale>(debtorSales.size());
		for (Iterator it = debtorSales.iterator(); it.hasNext();) {
			DebtorSale sale = (DebtorSale) it.next();
			if (sale != null)
				notNullSales.add(sale);
		}
		renderer.selectAllSales(notNullSales, select);
	}

	public void selectAllPayments(boolean select) {
		List<DebtorPayment> notNullPayments = new ArrayList<DebtorPayment>(debtorPayments.size());
		for (DebtorPayment nextPayment : debtorPayments) {
			// Only payments that have a finance transaction are selectable in bulk.
			if ((nextPayment != null) && (nextPayment.getFinanceTransaction() != null)) {
				notNullPayments.add(nextPayment);
			}
		}
		renderer.selectAllPayments(notNullPayments, select);
	}
}
