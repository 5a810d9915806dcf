/*
 * Debtor info panel for an existing debtor, built with permission checks on the account and
 * customer rows. Each debtor set on it is drawn on the account button by a
 * SelectDebtorButtonRenderer. The customer row appears only for customer debtors.
 */
package zennerex.gui.screens.debtor.components;

import java.util.Calendar;
import java.util.Date;

import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.DebtorConfig;
import ordermate.database.finance.debtors.implementation.CustomerDebtor;

/**
 * Displays information related to a Debtor. 
 *
 */
public class DebtorInfoPanel extends AbstractDebtorInfoPanel {
    private final SelectDebtorButtonRenderer renderer;
    
    /**
     * Instantiates new panel for the specified debtor
     * @param debtor the debtor to display
     */
    public DebtorInfoPanel(final AbstractDebtor debtor) {
        super("Debtor Info", debtor, true);
        renderer = new SelectDebtorButtonRenderer();
        // The renderer is set up here because during the super constructor's setDebtor call it did
        // not yet exist.
        renderer.setupComponent(getDebtorNameButton(), debtor, 0);
    }

    @Override
    public void setDebtor(AbstractDebtor newDebtor) {
        super.setDebtor(newDebtor);
        // The superclass constructor calls this override before the renderer field is assigned, so
        // at that point the renderer is null and only the base behaviour runs.
        if (renderer != null) {
            renderer.setupComponent(getDebtorNameButton(), newDebtor, 0);
        }
    }
    
    @Override
    protected void updateButtonState() {
        // A CustomerDebtor shows its customer, which also makes the row visible when that customer
        // is non-null. Any other debtor hides the row and empties the customer button.
        if (getDebtor() instanceof CustomerDebtor) {
            final CustomerDebtor custDebtor = (CustomerDebtor)getDebtor();
            setCustomerData(custDebtor.getCustomer());
        } else {
            setVisibleCustomerFieldPanel(false);
            setCustomerData(null);
        }
    }
    
    /**
     * Sets the start date to the configured number of days before now. For example, a setting of
     * "30" moves the calendar back 30 days. A non-numeric setting makes Integer.parseInt throw
     * NumberFormatException.
     */
    protected void resetDateFilter() {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, Integer.parseInt(DebtorConfig.getInstance().getDaysPaidSalesToShow())*-1);
        setDateFilter(new Date(cal.getTime().getTime()));
    }
    
    @Override
    public void setAccountName(final String accountName) {
        //this is not applicable or required in this use case
    }    
}
