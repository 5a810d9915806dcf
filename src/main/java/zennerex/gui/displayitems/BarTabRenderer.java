/*
 * Renders a bar tab account as an HTML button wrapped in a security decorator tied to the bar tab
 * access permission. createComponent builds the wrapped button, and setupComponent unwraps it for
 * each row and lets the base renderer set it up. It then replaces the button text with the tab
 * label, amount due, creation time, credit limit, remaining credit, vendor name and external id,
 * and any preauthorisation total.
 */
package zennerex.gui.displayitems;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.HtmlUtils;
import au.com.ordermate.util.Price;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.UIManager;

import ordermate.database.finance.transactions.PreauthTransaction;
import ordermate.database.finance.transactions.PreauthTransactionHelper;
import ordermate.database.integration.bartabs.BarTabsConfiguration;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.users.AllPermissions;
import ordermate.gui.button.CustomButton;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.scroll.renderer.DisplayableRenderer;

public class BarTabRenderer extends DisplayableRenderer{

	/**
	 * Shown when a tab has a source vendor id that matches no bar tab configuration.
	 */
	private static final String UNKNOWN_BAR_TAB_VENDOR = "Unknown";
	
	@Override
	public JComponent createComponent() {
		JComponent component = (JComponent)super.createComponent();
		// The decorator, not the button, is returned, so setupComponent must receive the decorated
		// component and cast through it to reach the button.
		StandardSecurityDecorator decorator = new StandardSecurityDecorator(component, AllPermissions.ACCESS_BARTABS);

		return decorator;
	}

	@Override
	public void setupComponent(Component component, Object value, int index) {
		CustomButton wrapped = (CustomButton)((StandardSecurityDecorator)component).getDecorateComponent();
		
		super.setupComponent(wrapped,value,index);
		
		// Clear the foreground so the default colour is applied below
		wrapped.setForeground(null);
		StringBuilder SB = new StringBuilder("<html><span style=\"font-size:large;\"><b>");
		BarTabAccount a = (BarTabAccount)value;
		// Amount still owed is the saved total minus the amount paid, e.g. 50.00 saved and 20.00
		// paid gives 30.00; remaining credit below is the limit minus this.
		Price due = a.getSavedTotal().subtract(a.getPaid());
		SB.append(a.getLabel());
		SB.append("</b> : ");
		SB.append(due);
		SB.append("</span>");
		SB.append("<br>Created: ");
		SB.append(DateTimeUtils.formatTimeForDisplay(a.getCreationDateTime()));
		SB.append("<br>Limit: ");
		SB.append(a.getCreditLimit());
		SB.append(", Remaining: ");
		SB.append(a.getCreditLimit().subtract(due));
		// The vendor line appears only when a source id is set, and the external id is appended
		// only inside that line.
		if(a.getSource() != null && !a.getSource().isEmpty()){
			BarTabsConfiguration barTabConfig = BarTabsConfiguration.getBarTabConfigForVendorId(a.getSource());
			if(barTabConfig != null) {
				SB.append("<br>").append(barTabConfig.getName());
			}else{
				SB.append("<br>").append(UNKNOWN_BAR_TAB_VENDOR);
			}
			if(a.getExtID() != null && !a.getExtID().isEmpty()){
				SB.append(": ").append(a.getExtID());
			}
		}
		
		// Looks up a stored preauthorisation by the string form of the account's existing preauth
		// id; the preauth line is added only when one is found.
		PreauthTransaction txn = (PreauthTransaction) PersistenceManager.getObject(PreauthTransaction.class, PreauthTransaction.getExisting(a).toString());
		if(txn != null){
			SB.append("<br>Preauth: ").append(HtmlUtils.colour(PreauthTransactionHelper.getInstance().getTotalPreAuth(txn).toString(), "green"));
		}
		
		SB.append("</html>");

		wrapped.setText(SB.toString());
		
		if (wrapped.getForeground() == null){
			Color color = UIManager.getColor("Button.foreground");
			wrapped.setForeground(color);
		}
	}
	
}
