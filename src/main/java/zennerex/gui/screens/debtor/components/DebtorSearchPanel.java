package zennerex.gui.screens.debtor.components;

import ordermate.database.finance.debtors.AbstractDebtor;

public class DebtorSearchPanel extends AbstractDebtorInfoPanel {
    /**
     * Instantiates new panel without a debtor
     */
    public DebtorSearchPanel() {
        // Starts with no debtor, so the account button shows nothing until a name is searched.
        this(null);
    }

    /**
     * Instantiates new panel for the specified debtor
     * @param debtor the debtor to display
     */
    public DebtorSearchPanel(final AbstractDebtor debtor) {
        // false leaves the account and customer buttons without permission checks.
        super("Debtor Search", debtor, false);
    }
    
    @Override
    public void setAccountName(final String accountName) {
        // Puts the searched name straight onto the button, since no debtor is set while searching.
        getDebtorNameButton().setText(accountName);
    }
    
    @Override
    protected void updateButtonState() {
        //buttons shouldn't need updating
    }
}
