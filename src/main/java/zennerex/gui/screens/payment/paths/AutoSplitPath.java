/*
 * Pays an account seat by seat. start groups the unpaid items by seat, then splitAccount asks
 * which seats to pay next and hands their items to the AccountPaymentsScreen as one
 * SplitItemGroup. The screen's done signal calls splitAccount again, so the popup repeats until
 * every seat in the map has been chosen, and then done is emitted. Cancelling the popup or backing
 * out of the screen emits back, and normalMode is emitted when the account has no unpaid items yet
 * is not marked paid.
 */
package zennerex.gui.screens.payment.paths;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JToggleButton;

import ordermate.database.Payable;
import ordermate.database.finance.SplitItemGroup;
import ordermate.database.sales.Account;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DefaultScrollPaneModel;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.payment.transactions.AccountPaymentsScreen;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

public class AutoSplitPath extends Path
{
	public final Signal normalMode = Signals.createSignal();
	
	/**
	 * Maps each seat number to its unpaid items and is filled once in start. Seats are removed as
	 * they are chosen, so the map shrinks with each bill.
	 */
	private Map<Integer, List<Sellable>> itemsByCustomer;
	
	private Account toPay;
	
	boolean restrictSaveToPaid;
	
	private SellableWrapperFactory sellableFactory = new SellableWrapperFactory();
	
	public AutoSplitPath()
	{
		transactions = new AccountPaymentsScreen();
		// Each finished payment re-enters splitAccount, which drives the loop over the remaining
		// seats.
		transactions.done.connect(this, "splitAccount");
		transactions.back.connect(back, "emit");
		transactions.setAllowDebtorPayments(false);
		transactions.setAllowAccountAdjustement(false);
	}
	
	public void start(Account theAccount, boolean newRestrictSaveToPaid)
	{
		toPay = theAccount;
		restrictSaveToPaid = newRestrictSaveToPaid;
	
		// Rebuilt on every start so seats from an earlier account do not carry over.
		itemsByCustomer = new LinkedHashMap<Integer, List<Sellable>>();
		Iterator<Sellable> itemIt = sellableFactory.getUnPaidSellables(toPay).iterator();
		while(itemIt.hasNext())
		{
			Sellable item = itemIt.next();
			Integer customer = item.getSeat();
			
			List<Sellable> itemList = itemsByCustomer.get(customer);
			if(itemList == null)
			{
				itemList = new LinkedList<Sellable>();
				itemsByCustomer.put(customer, itemList);
			}
			
			itemList.add(item);
		}
		
		splitAccount();
	}
	
	private void splitAccount()
	{
		// Checked against a fresh query rather than the map: with no unpaid items while the
		// account is not PAID, control goes back to the normal payment mode.
		if(sellableFactory.getUnPaidSellables(toPay).isEmpty() && toPay.getPaidState() != Payable.PAID)
		{
			normalMode.emit();
		}
		else if(itemsByCustomer.isEmpty())
		{
			// Every seat has been chosen and sent to payment, so the split is finished.
			done.emit();
		}
		else
		{
			List<JToggleButton> buttonList = new ArrayList<JToggleButton>(itemsByCustomer.size());
			Map<JToggleButton, Integer> buttonCustomerMap = new HashMap<JToggleButton, Integer>();
			Iterator it = itemsByCustomer.keySet().iterator();
			while (it.hasNext())
			{
				Integer customer = (Integer) it.next();
				JToggleButton custButton;
				// Seat 0 is labelled as all customers, and every other seat shows its number.
				if (customer.equals(0))
				{
					custButton = new JToggleButton(
							"<html><center>" + Internationalization.getLiteralFor("ALL") + "<br>" + Internationalization.getLiteralFor("CUSTOMERS") + "</center></html>");
				}
				else
				{
					custButton = new JToggleButton(
							"<html><center>" + Internationalization.getLiteralFor("CUSTOMER") + "<br>" + customer + "</center></html>");
				}
				buttonList.add(custButton);
				buttonCustomerMap.put(custButton, customer);
			}
			
			// Orders the buttons by seat number, so seats met as 3, 0, 1 appear as 0, 1, 3.
			Collections.sort(buttonList, new CustomerComparator(buttonCustomerMap));
			
			DefaultScrollPaneModel model = new DefaultScrollPaneModel(4, 2);
			CustomScrollPane scrollPane = new CustomScrollPane(model);
			model.setItems(buttonList);
			
			PopupWindow popup = new PopupWindow();
			popup.getNavBar().setText("Select seats to pay");
			popup.setCancelButtonVisible(true);
			
			popup.setComponent(scrollPane);
			// Blocks until the popup closes; true means OK was pressed.
			boolean okSelected = popup.start();
			
			if (!okSelected)
			{
				back.emit();
			}
			else
			{
				List<Sellable> selectedItems = new ArrayList<Sellable>();
				Iterator buttonIt = buttonList.iterator();
				while (buttonIt.hasNext())
				{
					JToggleButton button = (JToggleButton) buttonIt.next();
					if (button.isSelected())
					{
						Integer selectedCustomer = buttonCustomerMap.get(button);
						selectedItems.addAll(itemsByCustomer.get(selectedCustomer));
						// Chosen seats leave the map here, before their payment runs, so the next
						// popup offers only seats not yet sent to payment.
						itemsByCustomer.remove(selectedCustomer);
					}
				}
				if (selectedItems.isEmpty())
				{
					Dialogs.displayOkDialog(Internationalization.getLiteralFor("YOU_MUST_SELECT_AT_LEAST_ONE_CUSTOMER_TO_CONTINUE"),
							Internationalization.getLiteralFor("NO_ACCOUNTS_SELECTED"));
					// With nothing selected the map is unchanged, and the same popup is shown
					// again after the warning.
					splitAccount();
				}
				else
				{
					payItems(selectedItems);
				}
			}
		}
	}
	
	private void payItems(List<Sellable> selectedItems)
	{
		SplitItemGroup group = new SplitItemGroup(toPay, selectedItems);
		transactions.startTransactions(group, restrictSaveToPaid, false);
	}
	
	/**
	 * Compares buttons by the seat each maps to. Every button in buttonList was put into
	 * buttonCustomerMap with it, so each lookup finds a value.
	 */
	private static class CustomerComparator implements Comparator<JToggleButton>
	{
		private Map<JToggleButton, Integer> buttonCustomerMap;
		
		public CustomerComparator(Map<JToggleButton, Integer> buttonCustomer)
		{
			buttonCustomerMap = buttonCustomer;
		}
		
		@Override
		public int compare(JToggleButton o1, JToggleButton o2)
		{
			Integer intOne = buttonCustomerMap.get(o1);
			Integer intTwo = buttonCustomerMap.get(o2);
			
			return intOne.compareTo(intTwo);
		}
		
	}
}
