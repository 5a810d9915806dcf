/*
 * Renders delivered accounts as DeliveredAccountPanel rows and owns the set of selected accounts.
 * Each panel's selection signal is connected once to gotAccountSelected. That method updates the
 * set and re-emits the change, so SettleDeliveryAccountsGui can adjust its totals.
 */
package zennerex.gui.screens.selectaccount.phone.settle;

import java.awt.Component;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ordermate.OrderMate;
import ordermate.database.sales.PhoneAccount;
import ordermate.gui.scroll.Renderer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class DeliveredAccountsRenderer implements Renderer
{
    /** Account selected signal **/
    public final Signal<PhoneAccount, Boolean, ?, ?, ?> accountSelected = Signals.createSignal(PhoneAccount.class, "account", Boolean.class, "selected");
    
    /** Track which components have already been connected to this renderer. */
    private Set<Component> components = new HashSet<Component>();
    
    /** Current selected accounts. */
    private Set<PhoneAccount> selectedAccounts = new HashSet<PhoneAccount>();
    
    @Override
    public Component createComponent()
    {
        return new DeliveredAccountPanel();
    }

    @Override
    public void setupComponent(Component component, Object object, int index)
    {
        DeliveredAccountPanel panel = (DeliveredAccountPanel)component;
        PhoneAccount account = (PhoneAccount)object;
        
        // Selection state comes from the set, not the panel, so a panel set up with a different
        // account gets that account's state.
        boolean selected = selectedAccounts.contains(account);
        panel.setAccount(account, selected);
        
        // setupComponent can run many times for one component. Connecting only on first sight
        // makes one click produce exactly one gotAccountSelected call.
        if(!components.contains(component))
        {
            panel.accountSelected.connect(this, "gotAccountSelected");
            components.add(component);
        }
    }
    
    public void gotAccountSelected(final PhoneAccount account, Boolean selected)
    {
        if(selected)
        {
            // A select for an account already in the set, or a deselect for one not in it, is
            // logged and dropped without emitting, so listener totals are not counted twice.
            if(selectedAccounts.contains(account))
            {
                OrderMate.LOG.warn("Severe issue in DeliveredAccountsRenderer! The"+account+" shouldn't be already in selected accounts list!");
                return;
            }
            selectedAccounts.add(account);
        }
        else
        {
            if(!selectedAccounts.contains(account))
            {
                OrderMate.LOG.warn("Severe issue in DeliveredAccountsRenderer! The"+account+" " +
                        "should be in selected accounts list to be removed!");
                return;
            }
            selectedAccounts.remove(account);
        }
        
        accountSelected.emit(account, selected);
    }
    
    /**
     * Only clears selections; the panel connections recorded in components remain.
     */
    void cleanUp()
    {
        selectedAccounts.clear();
    }

    /**
     * @return the selectedAccounts
     */
    public Set<PhoneAccount> getSelectedAccounts()
    {
        // Read-only view of the current set object. setSelectedAccounts replaces that object, so a
        // view taken earlier does not see later selections.
        return Collections.unmodifiableSet(selectedAccounts);
    }

    /**
     * @param accounts the selectedAccounts to set
     */
    void setSelectedAccounts(List<PhoneAccount> accounts)
    {
        // Copies the list into a new set, so duplicate entries collapse into one.
        selectedAccounts = new HashSet<PhoneAccount>(accounts);
    }
}
