/*
 * Builds a form of search buttons for stale accounts: receipt number, date range, shift, customer,
 * amount and EFTPOS reference. Each button opens its own dialog, shows the chosen value and emits
 * a matching signal. Null values mean that criterion was cleared. A valid receipt number disables
 * every other criterion until it is cleared. resetSearch restores the default labels for a shift
 * without emitting any signal.
 */
package zennerex.gui.screens.selectaccount.table.staleaccounts.staleaccountslist;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.Price;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import ordermate.database.finance.Shift;
import ordermate.database.sales.Customer;
import ordermate.gui.DisplayableString;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.AbstractScrollPaneModel;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.dialogs.DateSelectDialog;
import zennerex.gui.screens.customer.SelectCustomer;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.KeypadDialog;
import zennerex.guikit.dialogs.OnePressPopupWindow;

public class StaleAccountSearchPanel extends JPanel implements ActionListener {

	private CustomButton accountIDButton	= new CustomButton();
	private AbstractButton dateButton	= new JButton();
	private CustomButton customerButton	= new CustomButton();
	private CustomButton shiftButton		= new CustomButton();
	private CustomButton amountButton = new CustomButton();
	private CustomButton eftposReferenceButton = new CustomButton();

	public final Signal accountIDSignal = Signals.createSignal(Long.class, "AccountID");
	public final Signal dateRangeSignal = Signals.createSignal(Date.class, "startDate", Date.class, "endDate");
	public final Signal customerSignal 	= Signals.createSignal(Customer.class, "Customer");
	public final Signal shiftSignal = Signals.createSignal(String.class, "Shift");
	public final Signal amountSignal = Signals.createSignal(Price.class, "startPriceRange", Price.class, "endPriceRange");
	public final Signal eftposReferenceSignal = Signals.createSignal(String.class, "eftpsoReference");

	/**
	 * Starting values for the date dialogs; only doDateRange and resetSearch change them.
	 */
	private Date startDate = Calendar.getInstance().getTime();
	private Date endDate = Calendar.getInstance().getTime();

	public StaleAccountSearchPanel(){

		setName("accountSearchPanel");
		// Grid units for GraphPaperLayout: labels take columns 0–5, and buttons start at column 7
		// and span 13 of the 20 columns, over 18 rows.
		int width = 6;
		int totalWidth = 20;
		int totalHeight = totalWidth - 2;
		int height = 2;
		int y = 0;
		int borderPx = 10;

		setBorder(new EmptyBorder(borderPx, borderPx, borderPx, borderPx));
		setLayout(new GraphPaperLayout(totalWidth, totalHeight));
		setPreferredSize(new Dimension(300,440));

		initButtons();

		JLabel blankLine = new JLabel("");
		JLabel title = new JLabel("<HTML><H2>"+ Internationalization.getLiteralFor("ENTER_FIELDS_TO_SEARCH_ON")+":</H2></HTML>");
		// y is the current grid row. "+= height" steps past a two-row control, and "y++" inside an
		// add uses the old row and then moves on by one. Traced: account ID at row 2, date 5,
		// shift 7, customer 10 (three rows tall), amount 14 and EFTPOS 16–17, which fits the 18
		// rows.
		add(title, 					new Rectangle(0, y, totalWidth, height));
		JLabel accountIDLabel = new JLabel(Internationalization.getLiteralFor("RECEIPT_NUMBERSIGN"));
		add(accountIDLabel, new Rectangle(0, y+=height, width, 1));
		add(accountIDButton,			new Rectangle(width+1, y, totalWidth-width-1, height));
		add(blankLine, 				new Rectangle(0, y++,totalWidth, 1));
		add(new JLabel(Internationalization.getLiteralFor("DATE_RANGE")+":"), 			new Rectangle(0, y+=height, width, 1));
		add(dateButton,				new Rectangle(width+1, y, totalWidth-width-1, height));
		add(new JLabel(Internationalization.getLiteralFor("SHIFT")), 					new Rectangle(0, y+=height, width, 1));
		add(shiftButton, 			new Rectangle(width+1, y, totalWidth-width-1, height));
		add(blankLine, 				new Rectangle(0, y++,totalWidth, 1));		
		add(new JLabel(Internationalization.getLiteralFor("CUSTOMER")),				new Rectangle(0, y+=height, width, height+1));
		add(customerButton,			new Rectangle(width+1, y++, totalWidth-width-1, height+1));
		add(blankLine,				new Rectangle(0, y++,totalWidth, 1));	
		add(new JLabel(Internationalization.getLiteralFor("AMOUNT")),					new Rectangle(0, y+=height, width, 1));
		add(amountButton,			new Rectangle(width+1, y, totalWidth-width-1, height));		
		add(new JLabel(Internationalization.getLiteralFor("EFTPOS_CODE")),				new Rectangle(0, y+=height, width, 1));
		add(eftposReferenceButton,	new Rectangle(width+1, y, totalWidth-width-1, height));
	}

	private void initButtons(){
		// initButton returns its argument so the name can be set in the same statement.
		initButton(accountIDButton).setName("accountIDButton");
		initButton(dateButton).setName("dateButton");
		initButton(customerButton).setName("customerButton");
		initButton(shiftButton).setName("shiftButton");
		initButton(amountButton).setName("amountButton");
		initButton(eftposReferenceButton).setName("eftposReferenceButton");
	}

	private AbstractButton initButton(final AbstractButton button){
		button.addActionListener(this);
		return button;
	}

	/**
	 * Needs a non-null shift for the date and shift labels. The dates go back to now and every
	 * button is enabled again, but no signal is emitted, so listeners keep their previous
	 * criteria.
	 */
	public void resetSearch(Shift shift){
		accountIDButton.setText(Internationalization.getLiteralFor("ANY"));
		dateButton.setText(shift.getTradingDay().getLabel());
		customerButton.setText("");
		shiftButton.setText(shift.getName());
		amountButton.setText("");
		eftposReferenceButton.setText("");

		startDate = Calendar.getInstance().getTime();
		endDate = Calendar.getInstance().getTime();
		disableAllButAccountID(false);
	}

	/**
	 * Only a positive number sets the criterion. For example, "42" emits 42, shows "#42" and
	 * disables the other buttons. Cancel, "0" or text that fails Long parsing falls through to the
	 * reset below.
	 */
	private void doAccountID(){
		KeypadDialog dialog = new KeypadDialog();
		dialog.setup (false);
		dialog.setMaxChars(10);
		dialog.setUnits(Internationalization.getLiteralFor("ID")+" :");
		if(Dialogs.displayDialog(dialog, Internationalization.getLiteralFor("ENTER_THE_RECEIPT_NUMBER"), true)){
			try{
				Long accountID = Long.valueOf(dialog.getValue());
				if(accountID > 0){
					accountIDSignal.emit(accountID);
					accountIDButton.setData(new DisplayableString("#"+accountID.toString()));
					disableAllButAccountID(true);
					return;
				}
			}catch(NumberFormatException ex ){
				// ignore it
			}
		}
		// Clearing puts back the ANY label, emits null and enables the other buttons again.
		accountIDButton.setData(new DisplayableString(Internationalization.getLiteralFor("ANY")));
		accountIDSignal.emit(null);
		disableAllButAccountID(false);
	}

	/**
	 * Any non-empty reference up to 16 characters is accepted as text. Cancel or an empty entry
	 * clears it and emits null.
	 */
	private void doEftposReference(){
		KeypadDialog dialog = new KeypadDialog();
		dialog.setup (false);
		dialog.setMaxChars(16);
		dialog.setUnits(Internationalization.getLiteralFor("REFERENCE_CODE")+" :");
		if(Dialogs.displayDialog(dialog, "<html>"+Internationalization.getLiteralFor("ENTER_THE_EFTPOS_AUTHORISATION_CODE_OR_TRANSACTION_REFERENCE_1")+"<br>"+ Internationalization.getLiteralFor("ENTER_THE_EFTPOS_AUTHORISATION_CODE_OR_TRANSACTION_REFERENCE_2")+"</html>", true)){
			try{
				String refCode = dialog.getValue();
				if(!refCode.isEmpty()){
					eftposReferenceSignal.emit(refCode);
					eftposReferenceButton.setData(new DisplayableString("#"+refCode.toString()));
					eftposReferenceButton.setName("eftposReferenceButton");
					return;
				}
			}catch(NumberFormatException ex ){
				// ignore it
			}
		}
		eftposReferenceButton.setData(new DisplayableString(""));
		eftposReferenceButton.setName("eftposReferenceButton");
		eftposReferenceSignal.emit(null);
	}

	/**
	 * Only the account ID button is never touched here, so it stays usable while the rest are
	 * disabled.
	 */
	private void disableAllButAccountID(boolean disableIt){
		customerButton.setEnabled(!disableIt);
		shiftButton.setEnabled(!disableIt);
		dateButton.setEnabled(!disableIt);
		amountButton.setEnabled(!disableIt);
		eftposReferenceButton.setEnabled(!disableIt);
	}



	/**
	 * Both dialogs must be confirmed before anything is emitted. If the second is cancelled,
	 * startDate keeps the new value but the label and signal are unchanged.
	 */
	private void doDateRange(){
		DateSelectDialog dialog = new DateSelectDialog(true);
		dialog.setText(Internationalization.getLiteralFor("SELECT_START_DATE"));
		if(dialog.go(startDate)){
			startDate = dialog.getNewDate();
			dialog.setText(Internationalization.getLiteralFor("SELECT_END_DATE"));
			if(dialog.go(endDate)){
				endDate = dialog.getNewDate();
				// Reversed picks are swapped. Picking the 10th and then the 3rd gives the range
				// from the start of the 3rd to the end of the 10th.
				if(startDate.after(endDate)){
					Date localDate = endDate;
					endDate = startDate;
					startDate = localDate;
				}
				// start date is start of that day and end date is end of day
				startDate = DateTimeUtils.getStartOfDay(startDate);
				endDate = DateTimeUtils.getEndOfDay(endDate);
				String text = DateTimeUtils.getShortDateFormat().format(startDate);
				text += " - ";
				text += DateTimeUtils.getShortDateFormat().format(endDate);
				dateButton.setText(text);
				dateRangeSignal.emit(startDate, endDate);
			}
		}
	}

	private void doShift(){
		
		String [] shifts = Shift.getShiftNames();
		
		List buttons = AbstractScrollPaneModel.constructButtons(shifts);
		
		OnePressPopupWindow shiftNamePopup = new OnePressPopupWindow(Internationalization.getLiteralFor("SELECT_SHIFT"), buttons, 1, 4);
		
		// the button of the selected shift, or null if none was chosen
		JButton selectedButton = shiftNamePopup.start();
		// Closing the popup without a choice sets the criterion back to ANY and emits null.
		if(selectedButton == null){
			shiftSignal.emit(null);
			shiftButton.setData(new DisplayableString(Internationalization.getLiteralFor("ANY")));
		}else{
			// change the button name
			String newShiftName = selectedButton.getText();
			shiftButton.setData(new DisplayableString(newShiftName));
			shiftSignal.emit(newShiftName);
		}
		
	}

	private void doAmount(){
		KeypadDialog dialog = new KeypadDialog();
		dialog.setup (true);
		dialog.setUnits(Internationalization.getLiteralFor("AMOUNT")+" :");
		// Also makes the amount step re-enable the other criteria buttons.
		disableAllButAccountID(false); // just in case
		if(Dialogs.displayDialog(dialog, Internationalization.getLiteralFor("ENTER_AN_APPROXIMATE_AMOUNT")+":", true) ) {
			try{
				Price amount = new Price(Double.parseDouble(dialog.getValue()), 0.01);
				// Emits a band of ±20% around the entry, so 50 becomes 40 to 60. A value whose
				// intValue is zero or less, or a failed parse, clears both bounds.
				if(amount.intValue() > 0){
					Price startPriceRange = new Price(amount.doubleValue()*0.80, 0.01);
					Price endPriceRange = new Price(amount.doubleValue()*1.2, 0.01);
					amountSignal.emit(startPriceRange, endPriceRange);
					amountButton.setData(new DisplayableString(startPriceRange+" - "+endPriceRange));
					return;
				}
			}catch(NumberFormatException ex ){
				// ignore it
			}
		}
		amountSignal.emit(null, null);
		amountButton.setData(new DisplayableString(""));
	}


	private void doCustomer(){
		// The returned customer is shown on the button and emitted exactly as returned. The panel
		// is made visible again once the modal selection returns.
		Customer cust = SelectCustomer.startModal(Collections.EMPTY_LIST, false);
		customerButton.setData(cust);
		customerSignal.emit(cust);
		this.setVisible(true);
	}
	
	@Override
	public void actionPerformed(final ActionEvent e){
		// Dispatches by identity of the source; every button had this panel added as its listener
		// in initButtons.
		if(e.getSource()== accountIDButton){
			doAccountID();
		}else if(e.getSource()== dateButton){
			doDateRange();
		}else if(e.getSource()== customerButton){
			doCustomer();
		}else if(e.getSource()== shiftButton){
			doShift();
		}else if(e.getSource() == amountButton){
			doAmount();
		}else if(e.getSource() == eftposReferenceButton){
			doEftposReference();
		}
	}
	
}
