/*
 * Builds a popup panel showing a CreditLimited object's amount due, remaining credit, optional
 * shortfall and credit limit, with a permission-guarded button to change the limit.
 * doCreditLimitDialog is the only way in: it builds the panel through the private constructor,
 * fills it with setup, and shows it in a PopupWindow. Changing the limit writes a new Price to the
 * object, reruns setup to refresh every label, and logs the old and new limits. The dialog's
 * result comes from the object itself, not from the panel.
 */
package zennerex.gui.screens.payment.transactions;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.finance.CreditLimited;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.themes.OrderMateTheme;

import zennerex.LoginManager;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

public class CreditLimitPanel extends JPanel implements ActionListener {
	
	private JLabel creditDifferenceLabel;
	private JLabel amountDue;
	private JLabel creditRemaining;
	private JLabel creditDifference;
	private JLabel creditLimit;
	private JButton changeCreditButton;
	
	/**
	 * Cached by setup and used both as the change dialog's default and to detect an unchanged
	 * entry.
	 */
	private double limitAmt;
	private Color negCreditColor = Color.RED;
	/**
	 * Taken from a plain caption label so setup can undo the red colouring.
	 */
	private Color defaultLabelColor;
	
	private CreditLimited object;
	private boolean showOverLimit = false;
	
	private Price newSaleAmount;
	
	private StandardSecurityDecorator changeCreditButtonDecorator;

	/**
	 * Value labels start empty, so setup must run before the panel is shown; doCreditLimitDialog
	 * does this.
	 */
	private CreditLimitPanel() {
		JLabel amountDueLabel = new JLabel("Amount Due:", JLabel.RIGHT);
		JLabel creditRemainLabel = new JLabel("Credit Remaining:", JLabel.RIGHT);
		creditDifferenceLabel = new JLabel("Difference:", JLabel.RIGHT);
		JLabel creditLimitLabel = new JLabel("Credit Limit:", JLabel.RIGHT);
		
		defaultLabelColor = creditLimitLabel.getForeground();
		
		amountDueLabel.setFont(OrderMateTheme.getMediumFont());
		creditRemainLabel.setFont(OrderMateTheme.getMediumFont());
		creditDifferenceLabel.setFont(OrderMateTheme.getMediumFont());
		creditLimitLabel.setFont(OrderMateTheme.getMediumFont());
		
		amountDue = new JLabel("", JLabel.LEFT);
		creditRemaining = new JLabel("", JLabel.LEFT);
		creditDifference = new JLabel("", JLabel.LEFT);
		creditLimit = new JLabel("", JLabel.LEFT);
		
		amountDue.setFont(OrderMateTheme.getMediumFont());
		creditRemaining.setFont(OrderMateTheme.getMediumFont());
		creditDifference.setFont(OrderMateTheme.getMediumFont());
		creditLimit.setFont(OrderMateTheme.getMediumFont());
		
		changeCreditButton = new JButton(IconLoader.get("/zennerex/images/money.png"));
		changeCreditButton.addActionListener(this);
		changeCreditButton.setName("changeCreditButton");
		
		creditDifference.setName("difference level");
		
		// The grid is 7 columns by 4 rows. Captions span columns 0 to 2 and values columns 4 to 6,
		// except the credit-limit value, which spans 4 to 5 to leave column 6 for the change
		// button.
		this.setLayout(new GraphPaperLayout(7, 4));
		
		this.add(amountDueLabel, new Rectangle(0, 0, 3, 1));
		this.add(creditRemainLabel, new Rectangle(0, 1, 3, 1));
		this.add(creditDifferenceLabel, new Rectangle(0, 2, 3, 1));
		this.add(creditLimitLabel, new Rectangle(0, 3, 3, 1));
		
		this.add(amountDue, new Rectangle(4, 0, 3, 1));
		this.add(creditRemaining, new Rectangle(4, 1, 3, 1));
		this.add(creditDifference, new Rectangle(4, 2, 3, 1));
		this.add(creditLimit, new Rectangle(4, 3, 2, 1));
		
		// The decorator gates the button on the CHANGE_CREDIT_LIMIT permission; setup also enables
		// it per object.
		changeCreditButtonDecorator = new StandardSecurityDecorator(changeCreditButton, AllPermissions.CHANGE_CREDIT_LIMIT);
		this.add(changeCreditButtonDecorator, new Rectangle(6, 3, 1, 1));
		
		this.setPreferredSize(new Dimension(450, 200));
	}
	
	/**
	 * Called again after each limit change with the same sale amount and flag, so every label must
	 * be recomputed here.
	 */
	private void setup(CreditLimited creditLimitedObject, Price saleAmount, boolean showOverCreditLimit) {
		this.object = creditLimitedObject;
		this.showOverLimit = showOverCreditLimit;
		this.newSaleAmount = saleAmount;

		amountDue.setText(newSaleAmount.toString());
		creditRemaining.setText(creditLimitedObject.getCreditLimitRemaining().toString());
		changeCreditButtonDecorator.setEnabled(creditLimitedObject.isCreditLimitChangeAllowed());
		
		// The shortfall row appears only when the flag is set and the sale exceeds the limit. For
		// example, with 50.00 remaining and 80.00 due, the difference is 50.00 minus 80.00, shown
		// as -30.00, and the remaining amount turns red.
		if (showOverLimit && creditLimitedObject.exceedsCreditLimit(newSaleAmount)) {
			creditRemaining.setForeground(negCreditColor);

			Price difference = creditLimitedObject.getCreditLimitRemaining().subtract(newSaleAmount);
			creditDifference.setText(difference.toString());
			creditDifference.setVisible(true);
			creditDifferenceLabel.setVisible(true);
		} else {
			// The colour is reset because a rerun after raising the limit may leave the sale
			// within credit.
			creditRemaining.setForeground(defaultLabelColor);
			creditDifference.setVisible(false);
			creditDifferenceLabel.setVisible(false);
		}

		creditLimit.setText(creditLimitedObject.getCreditLimit().toString());
		limitAmt = creditLimitedObject.getCreditLimit().doubleValue();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == changeCreditButton) {
			// The prompt is pre-filled with the current limit, and entering that same value
			// changes nothing.
			double newLimit = Dialogs.getPriceDouble("", limitAmt);
			if (newLimit != this.limitAmt) {
				// Double.MIN_VALUE means the dialog was cancelled
				if (newLimit != Double.MIN_VALUE) {
					changeLimit(newLimit);
				}
			}
		}
	}
	
	private void changeLimit(double newLimit) {
		// The old limit is captured before it is overwritten so the log can record both values.
		Price oldLimit = object.getCreditLimit();
		
		Price newAmount = new Price(newLimit, 0.0);
		
		object.setCreditLimit(newAmount);
		
		// Rerunning setup recomputes remaining credit and the shortfall against the new limit.
		setup(object, this.newSaleAmount, showOverLimit);
		
		TerminalEventLog.logCreditLimitChange(LoginManager.getEventContext(), object, newAmount, oldLimit);
	}
	
	/**
	 * Passing a null message makes the nav text read "Credit Limit for " followed by the name.
	 */
	public static boolean doCreditLimitDialog(CreditLimited creditLimitedObject, Price saleAmount, String name, boolean showOverCreditLimit) {
		return doCreditLimitDialog(creditLimitedObject, saleAmount, name, showOverCreditLimit, null);
	}
	
	public static boolean doCreditLimitDialog(CreditLimited creditLimitedObject, Price saleAmount, String name, boolean showOverCreditLimit, String message) {
		PopupWindow popupWin = new PopupWindow(false);
		
		// The cancel button is removed from the popup's nav bar.
		popupWin.getNavBar().removeLeft(popupWin.getNavBar().getCancelButton());
		if (message != null)
			popupWin.getNavBar().setText(message);
		else
			popupWin.getNavBar().setText("Credit Limit for " + name);
		
		CreditLimitPanel panel = new CreditLimitPanel();
		panel.setup(creditLimitedObject, saleAmount, showOverCreditLimit);
		
		popupWin.setComponent(panel);
		
		popupWin.start();
		
		// Checked after start() returns, so the result reflects whatever limit the object holds at
		// that point, compared against saleAmount.
		return (!creditLimitedObject.exceedsCreditLimit(saleAmount));
	}

}
