package zennerex.gui.customerdisplay;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import ordermate.database.misc.customerdisplay.AbstractCustomerDisplay;
import ordermate.database.misc.customerdisplay.CustomerDisplayMessage;
import ordermate.database.sales.Account;

import zennerex.guikit.dialogs.OnePressPopupWindow;

/**
 * A work-a-like for
 * {@link zennerex.gui.order.footer.MessageGetter}
 * an instance of which is used to set the
 * {@link zennerex.gui.customerdisplay.CustomerDisplayFrame} to a
 * custom message.
 * <p/>
 * The {@link #getMessage()} method acts as a mini modal panel, in that it will
 * block until the user makes a selection. It will only return null if nothing
 * was selected.
 */
class CustomerMessageGetter
{
	private List<CustomerDisplayMessage> messages;
	private Account account;

	CustomerMessageGetter(
			AbstractCustomerDisplay display, Account theAccount)
	{
		messages = display.getCustomMessages();
		account = theAccount;
	}

	String getMessage()
	{
		List<JButton> buttons = makeButtons();
		OnePressPopupWindow window = new OnePressPopupWindow("Please select a message to display:", buttons, 1, 5, true);
		window.setPreferredSize(new Dimension(700, 400));
		JButton selection = window.start();
		if (selection != null)
		{
			return selection.getText();
		}
		return null; // nothing chosen (or, at least, they pressed cancel!)
	}

	/**
	 * Return a list of buttons representing the text of the various custom
	 * messages.
	 * @return a List of buttons to use to provide a list of messages to the
	 *         customer.
	 */
	private List<JButton> makeButtons()
	{
		List<JButton> buttons = new ArrayList<JButton>();
		for (CustomerDisplayMessage message : messages)
		{
			JButton button = new JButton(
					message.getContextualMessage(account.getUser(), account
							.getCustomer()));
			buttons.add(button);
		}
		return buttons;
	}
}
