/*
 * A two-step picker: it first shows the shared debtor transaction screen limited to customer
 * debtors whose payment status is Paid or Zero, then opens the chosen debtor's unallocated
 * payments screen. start stores the caller's selected signal and transaction manager, which are
 * then passed on, so start must run before a debtor can be chosen. Going back from the payments
 * screen returns to the debtor list and reapplies both status filters.
 */
package zennerex.gui.screens.debtor;

import au.com.ordermate.persistence.PersistenceManager;

import java.util.ArrayList;

import ordermate.database.debtors.DebtorTransactionManager;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.implementation.CustomerDebtor;
import ordermate.database.sales.Customer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.debtor.components.DebtorSelectionPanel;
import zennerex.gui.screens.debtor.debtorunallocatedpayments.DebtorUnallocatedPaymentsScreen;
import zennerex.gui.screens.payment.debtorTransaction.DebtorTransaction;

public class SelectDebtorPayment {
	private Signal debtorSignal;
	private Signal backToDebtorSignal;
	private Signal selectedFinanceTransaction;
	
	/**
	 * A shared instance obtained from the class, not created here.
	 */
	DebtorTransaction debtorTransaction = DebtorTransaction.getInstance();
	DebtorUnallocatedPaymentsScreen debtorPaymentScreen = 
			new DebtorUnallocatedPaymentsScreen();
	DebtorTransactionManager managerRef;
		
	public SelectDebtorPayment(){
		this.debtorSignal = DebtorTransaction.createDebtorSelectedSignal();
		this.debtorSignal.connect(this, "gotDebtorSelected");
		this.backToDebtorSignal = Signals.createSignal();
		this.backToDebtorSignal.connect(this, "gotBack");
	}
	
	public void start(Signal cancel, Signal selected, 
			Customer customer, DebtorTransactionManager manager){
		this.selectedFinanceTransaction = selected;
		this.managerRef = manager;
		debtorTransaction.start(CustomerDebtor.class, cancel, debtorSignal, 
				//payment statuses to filter the debtor list on
				new ArrayList<String>() {{ add("Paid"); add("Zero"); }}, customer, 
				null, "");
	}
	
	void gotDebtorSelected(AbstractDebtor debtor){
			// The debtor passes through PersistenceManager.reacquire before it is handed on,
			// together with this picker's back signal and the caller's stored signal and manager.
			debtorPaymentScreen.start((AbstractDebtor)PersistenceManager.reacquire(debtor), 
					this.backToDebtorSignal, selectedFinanceTransaction, managerRef);
	}
	
	void gotBack(){
		this.debtorTransaction.gotBack();
		((DebtorSelectionPanel)this.debtorTransaction.getMainArea()).gotPaymentStatusFilter("Paid");
		((DebtorSelectionPanel)this.debtorTransaction.getMainArea()).gotPaymentStatusFilter("Zero");		
	}
}
