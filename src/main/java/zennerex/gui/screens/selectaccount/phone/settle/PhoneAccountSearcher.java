package zennerex.gui.screens.selectaccount.phone.settle;

import au.com.ordermate.oquery.ObjectQuery;

import ordermate.database.sales.Account;
import ordermate.database.sales.AccountState;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.searchers.sales.AccountSearcher;

/**
 * Account searcher that narrows the base query to open phone accounts.
 */
public class PhoneAccountSearcher extends AccountSearcher
{
    private boolean ignoreDeliverable = false;
    
    /** 
     * Set whether to ignore the deliverable state and match all open accounts.
     * 
     * @param value true to match all open accounts
     */
    public void setIgnoreDeliverable(boolean value)
    {
        this.ignoreDeliverable = value;
    }
    
    @Override
    public ObjectQuery getBaseQuery()
    {
        ObjectQuery query = super.getBaseQuery();
        
        // When true, every open account matches, deliverable or not.
        if(this.ignoreDeliverable)
        {
            // Otherwise deliverable accounts match on DELIVERED false and a null DELIVERY, with no
            // account-state test.
            query.equals(Account.Properties.ACCOUNT_STATE, AccountState.OPEN);
        }
        else
        {
            //open non-deliverable accounts, or deliverable accounts not yet delivered and with no delivery yet
            query.group()
                    .group()
                        .equals(PhoneAccount.Properties.DELIVERABLE, Boolean.FALSE)
                        .equals(Account.Properties.ACCOUNT_STATE, AccountState.OPEN)
                    .endGroup()
                    .or()
                    .group()
                        .equals(PhoneAccount.Properties.DELIVERABLE, Boolean.TRUE)
                        .equals(PhoneAccount.Properties.DELIVERED, Boolean.FALSE)
                        .isNull(PhoneAccount.Properties.DELIVERY)
                    .endGroup()
                .endGroup();
        }
        
        return query;
    }
}
