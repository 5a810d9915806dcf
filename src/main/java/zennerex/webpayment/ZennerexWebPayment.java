/*
 * Runs a web payment for a Payable through a chain of popups and signal callbacks. startProcess
 * shows the due, paid and tip amounts, letting paid and tip be edited, then opens customer
 * selection for PayPal or requests a settlement for a bar tab partner. For PayPal, a chosen
 * customer is absorbed into the payable and a confirmation popup is shown; on OK a WebTransaction
 * goes to an EftposController. When the controller finishes, the payment disconnects from it and
 * emits done with the transaction. The callbacks share payableObject, paid, tip and
 * selectedCustomer, so a start method must run before any of them.
 */
package zennerex.webpayment;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;
import au.com.ordermate.util.image.ImageHelper;

import java.awt.Dimension;
import java.awt.Image;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.Payable;
import ordermate.database.finance.transactions.EftposTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.database.finance.transactions.WebTransaction;
import ordermate.database.integration.webpayment.WebPaymentCustomer;
import ordermate.database.integration.webpayment.WebPaymentType;
import ordermate.database.sales.BarTabAccount;
import ordermate.integration.bartabs.BarTabAdministrator;
import ordermate.integration.bartabs.BarTabSettlementResult;
import ordermate.internationalization.Internationalization;
import ordermate.services.finance.transactions.FinanceTransactionFactory;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.screens.payment.eftpos.EftposController;
import zennerex.gui.screens.payment.paypaltransaction.WebTransactionPanel;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;
import zennerex.guikit.dialogs.ProgressDialog;

public class ZennerexWebPayment{

	private WebPaymentCustomer selectedCustomer;
	private WebPaymentSelection customerSelection;
	private WebTransactionPanel gui;
	private PopupWindow window;
	private Payable payableObject;
	/**
	 * The amount charged against the due, not counting tip. It starts at the full due.
	 */
	private Price paid;
	private Price tip;
	private PopupWindow confirmation;
	
	
	/**
	 * Created lazily by getController and dropped by disconnect, so each payment connects to a
	 * fresh controller.
	 */
	private EftposController controller;
	
	/**
	 * Emitted with the finished transaction, from either the controller or a bar tab settlement.
	 */
	public Signal<FinanceTransaction,?,?,?,?> done = Signals.createSignal(FinanceTransaction.class,"txn");
	
	public ZennerexWebPayment(){
		window = new PopupWindow();
		gui= new WebTransactionPanel();
		selectedCustomer = null;
		// The handler is named by string, so these strings must stay in step with the gotPaid and
		// gotTip method names.
		gui.paidSelected.connect(this,"gotPaid");
		gui.tipSelected.connect(this,"gotTip");
		window.setPreferredSize(new Dimension(500, 400));
		window.getNavBar().getCancelButton().setText("Cancel");
		window.add(gui);
	}
	
	private void updateGUI(){
		gui.setDetails(getDue(), paid, tip);
	}
	
	private void setupIcon(WebPaymentType paymentType){
		if(WebPaymentType.PayPal.equals(paymentType))
			window.getNavBar().setImage("/zennerex/images/partners/paypal-logo.png");
		else if(WebPaymentType.BarTabPartner.equals(paymentType)){
			window.getNavBar().setImage(null);
		}
	}
	
	public void startProcess(Payable payable,WebPaymentType paymentType){
		payableObject = payable;
		paid = getDue();
		tip = Price.ZERO_DOLLAR;
		gui.setDetails(getDue(), paid, tip);
		if(WebPaymentType.BarTabPartner.equals(paymentType)){
			// The casts assume the payable is a BarTabAccount whenever this type is chosen. Paid
			// is editable only if the payable allows it and partial settlement is allowed.
			gui.setPaidEnabled(payableObject.isPaidModifiable() && BarTabAdministrator.getInstance().isPartialSettlementAllowed((BarTabAccount) payable));
			gui.setTipEnabled(BarTabAdministrator.getInstance().isTippingAllowed((BarTabAccount) payable));
		} else {
			gui.setPaidEnabled(payableObject.isPaidModifiable());
			gui.setTipEnabled(true);
		}
		setupIcon(paymentType);
		boolean result = window.start();
		if(result){
			// Nothing further happens when the window does not return true or when paid is zero or
			// null.
			if(paid != null && !paid.isZero()){ 
				if(WebPaymentType.PayPal.equals(paymentType)){
					customerSelection = new WebPaymentSelection();
					customerSelection.gotCustomer.connect(this,"gotCustomer");
					customerSelection.start();
				}
				else if(WebPaymentType.BarTabPartner.equals(paymentType)){
					doBarTabPayment(payable);
				}
			}
		}
	}

	/**
	 * Skips the amounts window and charges the full due with no tip. Only PayPal is acted on;
	 * other types do nothing.
	 */
	public void startQuicksaleProcess(Payable payable,WebPaymentType type){
		payableObject = payable;
		paid = getDue();
		tip = Price.ZERO_DOLLAR;
		if(paid != null && !paid.isZero()){ 
			if(WebPaymentType.PayPal.equals(type)){
				customerSelection = new WebPaymentSelection();
				customerSelection.gotCustomer.connect(this,"gotCustomer");
				customerSelection.start();
			}
		}	
	}

	
	private PopupWindow getConfirmation() {
		PopupWindow confirm = new PopupWindow();
		confirm.setText("Confirm payment?");
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		JLabel name = new JLabel("<html><h2>" +	selectedCustomer.getLabel() + "</h2></html>");
		name.setHorizontalAlignment(SwingConstants.CENTER);
		JPanel namePanel = new JPanel();
		namePanel.add(name);
		panel.add(namePanel);
		
		ImageHelper helper = new ImageHelper();
		if(selectedCustomer.getImage() != null && selectedCustomer.getImage().getImage() != null){
			Image roundedImage = selectedCustomer.getImage().getImage();
			// The customer's image, or a placeholder when there is none, gets corners rounded with
			// radius 10.
			roundedImage = helper.roundCorners(roundedImage, 10);
			JLabel image = new JLabel(new ImageIcon(roundedImage),SwingConstants.CENTER);
			JPanel imagePanel = new JPanel();
			imagePanel.add(image);
			
			panel.add(imagePanel);
		} else{
			Image roundedImage = IconLoader.get("/zennerex/images/missingCustomer.png").getImage();
			roundedImage = helper.roundCorners(roundedImage, 10);
			JLabel image = new JLabel(new ImageIcon(roundedImage),SwingConstants.CENTER);
			JPanel imagePanel = new JPanel();
			imagePanel.add(image);
			
			panel.add(imagePanel);
		}
		
		// The amount shown is paid plus tip, so 20.00 paid and 3.00 tip reads "Charge 23.00".
		JLabel total = new JLabel("<html><div style=\"text-align: center;\"><h2>" + "Charge " + getPriceToPay().toString(true) + " to "
				+ selectedCustomer.getLabel() + "<br> using PayPal?</h2></html>");
		total.setHorizontalAlignment(SwingConstants.CENTER);
		JPanel totalPanel = new JPanel();
		totalPanel.add(total);
		panel.add(totalPanel);
		
		confirm.add(panel);
		// Each call builds a new popup with its own connections: OK leads to gotConfirmed and
		// cancel to gotCancelled.
		confirm.getNavBar().ok.connect(this,"gotConfirmed");
		confirm.getNavBar().cancel.connect(this,"gotCancelled");
		return confirm;
	}

	private Price getPriceToPay(){
		return paid.add(tip);
	}
	protected Price getDue(){
		return payableObject.getDue();
	}

	public void gotPaid(){
		double newPaid = Dialogs.getDouble(Internationalization.getLiteralFor("PAID") + " " + 
				Internationalization.getLiteralFor("DOLLAR_SIGN"));
		// A result of Double.MIN_VALUE is taken as no entry and leaves paid unchanged. Any other
		// value replaces it and refreshes the panel.
		if(newPaid != Double.MIN_VALUE){
			paid = new Price(newPaid,0.01);
			updateGUI();
		}
	}
	
	public void gotTip(){
		double newTip = Dialogs.getDouble(Internationalization.getLiteralFor("TIP") + " " + 
				Internationalization.getLiteralFor("DOLLAR_SIGN"));
		if(newTip != Double.MIN_VALUE){
			tip = new Price(newTip,0.01);
			updateGUI();
		}
	}
	
	public void gotCustomer(WebPaymentCustomer customer){
		selectedCustomer= customer;
		// If the customer fails any of these checks, nothing happens and the selection is not told
		// it is done.
		if(selectedCustomer != null && selectedCustomer.isCheckedIn() && !selectedCustomer.isExpired() && selectedCustomer.isPersistent() && payableObject != null){
			Price oldDue = payableObject.getDue();
			AbsorbWebPaymentCustomerDetailsWorker absorber = new AbsorbWebPaymentCustomerDetailsWorker();
			absorber.absorb(payableObject, selectedCustomer, LoginManager.getEventContext());
			if(!oldDue.equals(payableObject.getDue())){
				/* The due has changed. 
				 * We either have not changed it from the get go, in which case we can simply update it.
				 * We have over and above the previous payment, in which case we must update
				 * to the new threshold.
				 */
				if(paid.greaterThan(payableObject.getDue())||paid.equals(oldDue)){
					paid = getDue();
					updateGUI();
				}
			}
			// The selection is closed before the confirmation popup opens.
			customerSelection.gotDone.emit();
			confirmation = getConfirmation();
			confirmation.start();
		}
	}

	private EftposController getController() {
		if(controller == null){
			controller = new EftposController();
			controller.txnAdded.connect(this, "gotEftposAdded");
			controller.txnRemoved.connect(this, "gotEftposRemoved");
			controller.eftposFinished.connect(this, "gotEftposFinished");
		}
		return controller;
	}
	
	public void gotConfirmed(){
		confirmation.setVisible(false);
		FinanceTransactionFactory ftf = new FinanceTransactionFactory();
		// Paid and tip go into the transaction separately, under the default web finance unit. The
		// controller reports the outcome through eftposFinished.
		WebTransaction txn = ftf.createWebTransaction(LoginManager.getEventContext(), paid, tip, FinanceUnit.getDefaultUnitFor(FinanceUnit.WEB_TYPE));
		getController().performWebPayment(txn,payableObject,selectedCustomer);
	}
	
	public void gotCancelled(){
		// The payment was not confirmed, so go back to choosing a customer
		customerSelection.start();
	}

	public void gotEftposAdded(EftposTransaction added){
	}
	
	public void gotEftposRemoved(EftposTransaction removed){
	}
	
	public void gotEftposFinished(EftposTransaction modified){
		// The connections are dropped and the controller cleared before emitting, so a listener of
		// done that starts another payment gets a new controller.
		disconnect();
		done.emit(modified);
	}
	
	private void disconnect() {
		if(controller!=null){
			controller.eftposFinished.disconnect(this);
			controller.txnAdded.disconnect(this);
			controller.txnRemoved.disconnect(this);
			controller = null;
		}
	}

	private void doBarTabPayment(final Payable payable) {
		// The settlement runs as a one-step progress task. Success passes the settlement's
		// transaction, cast to EftposTransaction, to gotEftposFinished. Failure shows an error and
		// done is not emitted.
		ProgressDialog.doProgressDialog(new AbstractTask(){	
			@Override 
			protected int getTotalSubTasks(){return 1;}

			@Override
			public String getName(){return "Requesting Bar Tab Payment";}

			@Override
			protected void performTask()throws Exception{	
				BarTabSettlementResult settlementResult = BarTabAdministrator.getInstance().requestSettleBarTabAtPOS((BarTabAccount) payable, paid, LoginManager.getInstance().getUser());
				if (settlementResult != null && settlementResult.isSuccessful()){
					gotEftposFinished((EftposTransaction) settlementResult.getFinanceTransaction());
				} else {
					// Settlement failed, display error message
					ZennerexGuiHandler guiHandler = new ZennerexGuiHandler();
					guiHandler.displayOkDialog("Error Occured While Requesting Settlement", "Error occurred while requesting settlement." + System.getProperty("line.separator") + System.getProperty("line.separator") + 
												"Settlement could not be completed, please try again.");
				}

				
				// Progress is reported after either outcome, completing the single subtask
				// declared by getTotalSubTasks.
				emitProgress();		
			}
			
		});
	}
}
