/*
 * Draws each account in the scroll list as a button with HTML text. The text shows the account
 * type, creation time, label, optional source and a grey finance line. The list creates buttons
 * with createComponent and rebinds them to rows with setupComponent, which stores the account on
 * the button. A click reads that account back and emits it through selected.
 */
package zennerex.gui.screens.selectaccount.table.staleaccounts.staleaccountslist;

import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.HtmlUtils;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.StringUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;

import ordermate.database.sales.Account;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.Renderer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class StaleAccountRenderer implements Renderer, ActionListener{

	/**
	 * A single static formatter shared by every renderer instance.
	 */
	private static final DateFormat dateTimeFormat = DateTimeUtils.getDateTimeFormat();

	public final Signal selected = Signals.createSignal (Account.class, "account");

	@Override
	public Component createComponent(){
		CustomButton button = new CustomButton();
		button.addActionListener (this);
		return button;
	}

	@Override
	public void setupComponent(final Component component, final Object object, final int offsetIndex){
		CustomButton button = (CustomButton)component;
		Account account = (Account)object;
		// Buttons are reused for different rows, so the account is kept on the button instead of
		// in a field.
		button.setData (account);
		button.setText(getTextForButton (account));
	}

	public String getTextForButton(Account account){

		// Builds three HTML lines, for example "<type> - <created>", then "<label> : <source>",
		// then the bold grey totals.
		StringBuilder buffer = new StringBuilder ("<html>").append(account.getAccountType().getLabel());
		buffer.append (" - "). append (dateTimeFormat.format (account.getCreationDateTime ())).append ("<br>");
		buffer.append (account.getRendererLabel());
		if(!StringUtils.isEmpty(account.getSource ())){
			buffer.append (" : ").append (account.getSource ());
		}
		buffer.append ("<br>");

		Price due = account.getDue();
		Price total = account.getTotal();
		Price paid = account.getPaid();

		StringBuilder finance = new StringBuilder ("Total: ").append(total);
		// Paid is shown only when non-zero, and Due only when both paid and due are non-zero. With
		// nothing paid the line is just "Total: <total>", even if an amount is due.
		if(!Price.ZERO_DOLLAR.equals( paid)){
			finance.append(" Paid: ").append( paid);
			if(!Price.ZERO_DOLLAR.equals( due)){
				finance.append(" Due: ").append( due);
			}
		}

		buffer.append(HtmlUtils.boldColor(finance.toString(), "gray"));
		buffer.append("</html>");
		return buffer.toString();
	}

	@Override
	public void actionPerformed(final ActionEvent event){
		CustomButton button = (CustomButton)event.getSource();
		// Reads back the account that setupComponent stored on this button.
		Account account = (Account)button.getData();
		selected.emit (account);
	}
}
