/*
 * Settles a driver's returned deliveries. setUp gathers the delivered accounts of those deliveries
 * and shows them in SettleDeliveryAccountsGui, sorted by creation time. The Pay button settles the
 * deliveries of the selected accounts, opens cash drawers and may clock the driver off. start must
 * run first, because setUp and gotStopped read the driver it stores. Both Pay and Back end in
 * gotStopped, which clears the GUI and emits stopped.
 */
package zennerex.gui.screens.selectaccount.phone.settle;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import ordermate.database.ButtonInfo;
import ordermate.database.Payable;
import ordermate.database.finance.Shift;
import ordermate.database.finance.transactions.CashTransaction;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.sales.Delivery;
import ordermate.database.sales.PhoneAccount;
import ordermate.database.users.User;
import ordermate.services.hardware.physical.eftpos.CashDrawerManager;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.dialogs.UnlockDialog;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.selectaccount.phone.drivers.AutoAssignDriverSelector;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class SettleDeliveryAccounts extends AbstractScreen
{   
    public final Signal accountSelected   = Signals.createSignal(ButtonInfo.class, "Selected Account");
    public final Signal stopped           = Signals.createSignal();
    
    private SettleDeliveryAccountsGui gui;
    private SettleDeliveryAccountsNav nav;
    
    private UnlockDialog unlockDialog;
    
    private User driver;
    private List<Delivery> deliveries;
    
    public SettleDeliveryAccounts()
    {
        gui = new SettleDeliveryAccountsGui();
        nav = new SettleDeliveryAccountsNav();
        
        // Back goes straight to gotStopped. Pay runs gotPay, which itself finishes through
        // gotStopped.
        nav.back.connect(this, "gotStopped");
        nav.pay.connect(this, "gotPay");
        
        unlockDialog = new UnlockDialog();
    }
    
    /**
     * Start this screen.
     * 
     * @param theDriver the driver whose deliveries are settled
     * @param fullScreen 
     */
    public void start(User theDriver, boolean fullScreen)
    {
        this.driver = theDriver;
        display(fullScreen);
    }
    
    @Override
    public void setUp()
    {
        // A set merges accounts that belong to more than one delivery, so each is listed once.
        Set<PhoneAccount> allAccounts = new HashSet<PhoneAccount>();
        List<PhoneAccount> accounts = new ArrayList<PhoneAccount>();
        //Get the driver's returned deliveries
        deliveries = Delivery.getReturnedDeliveries(driver);
        for (Delivery delivery : deliveries)
        {
            allAccounts.addAll(delivery.getAccounts());
        }
            
        //keep only the delivered accounts
        for(PhoneAccount account : allAccounts)
        {
            if(account.isDelivered())
            {
                // SettleDeliveryAccountsGui.displayAccounts also throws for any account passed to
                // it that is not deliverable.
                accounts.add(account);
            }
        }
        
        //Sort the accounts based on time
        Collections.sort(accounts, new Comparator<PhoneAccount>()
        {
            public int compare(PhoneAccount a1, PhoneAccount a2)
            {
                // Ascending order, so the oldest account is shown first.
                return a1.getCreationDateTime().compareTo(a2.getCreationDateTime());
            }
        });
        
        gui.displayAccounts(accounts, this.driver);
    }
    
    @Override
    public JComponent getMainArea()
    {
        return gui;
    }
    
    public NavBar getNavBar()
    {
        return nav;
    }
    
    public void gotPay()
    {
        // payDelivery settles every account of the account's delivery, not only the selected one.
        // It runs once per selected account, so a delivery with two selected accounts is passed in
        // twice.
        for (PhoneAccount account : gui.getSelectedAccounts())
        {
            if(account.getDelivery() != null)
            {
                this.payDelivery(account.getDelivery(), LoginManager.getInstance().getUser());
            }
        }
        // Cash drawers open only when at least one account was selected.
        if (!gui.getSelectedAccounts().isEmpty())
        {
            CashDrawerManager.getInstance().openAllCashDrawersSettleDelivery(LoginManager.getInstance().getUser(), Terminal.getLocalHost());
        }
        
        clockOffDriver();

        this.gotStopped();
    }
    
    /**
     * Prompt to clock off driver - only for drivers which are not clocked on using driver tracking
     */
    private void clockOffDriver()
    {
        // The conditions short-circuit, so the dialog appears only for a driver with no tracking
        // who is clocked on and has no current delivery. The driver is clocked off only when the
        // choice returns true.
        if (driver.getDriverTracking() == null && driver.isClockedOn() && Delivery.getCurrentDelivery(driver) == null
                && Dialogs.displayChoiceDialog("Do you want to clock off user " + driver.getName(), "Clock Off?", null, "No", true))
        {
            driver.clockOff();
        }
    }
    
    private void payDelivery(Delivery delivery, User user)
    {
        // Proceeds if the current user gets the lock or the unlock dialog succeeds. Otherwise
        // nothing is changed.
        if(!delivery.lock(user) && !unlockDialog.display(delivery, "Delivery"))
            return;
        
        //first confirm if user wishes to settle the delivery
        if(!doCheckAccountTradingDays(delivery))
        {
            // Refusing the stale-shift prompt releases the delivery lock before returning.
            delivery.unlock();
            return;
        }
        
        List<PhoneAccount> toSettle = delivery.getAccounts();
        boolean canClose = true;
        for(PhoneAccount nextAccount : toSettle)
        {
            PhoneAccount account = nextAccount;
            
            // Works on the instance returned by PersistenceManager.reacquire rather than the one
            // held by the delivery.
            account = PersistenceManager.reacquire(account);
            // An account locked by someone else is skipped but still checked below. A lock this
            // user already held is also released after closing.
            if(account.isLocked(user) || account.lock(user))
            {
                // Only delivered, open accounts that are unpaid or on credit get a cash
                // transaction. It is built with the account's due amount, the local terminal, the
                // user's assigned cash drawer and the terminal's current shift.
                if(account.isDelivered() && account.isOpen() && (account.getPaidState().equals(Payable.NOT_PAID) || account.getPaidState().equals(Payable.CREDIT)))
                {
                    FinanceTransaction transaction = new CashTransaction(account.getUser(), Terminal.getLocalHost(), account.getDue(), account.getDue(), new Price(0.0), Terminal.getLocalHost().getAssignedCashDrawer(user), Terminal.getLocalHost().getShift());
                    account.addFinanceTransaction(transaction);
                }
                ZennerexSaveAccount.getInstance().closeAccount(account, true, false, LoginManager.getEventContext());   
                /* Unlock Account */
                account.unlock(); 
            }
            
            // Any account left open, e.g. one locked by another user, keeps the delivery from
            // being marked paid. The delivery is still unlocked at the end.
            if(account.isOpen())
            {
                canClose = false;
            }
        }
        
        if (canClose)
        {
            delivery.markAsPaid();
            PersistenceManager.save(delivery);
        }
        
        delivery.unlock();
    }
    
    private boolean doCheckAccountTradingDays(Delivery delivery)
    {
        // Prompts at most once per delivery. E.g. with account A on the current shift and B and C
        // on an older one, A is skipped and B triggers the prompt. On yes, B and C are each logged
        // as discrepancies; on no, it returns false with nothing logged. If every account is on
        // the current shift, it returns true without asking.
        Iterator it = delivery.getAccounts().iterator();
        Shift terminalShift = Terminal.getLocalHost().getShift();
        boolean okToSettle = true;
        boolean hasUserBeenPrompted = false;
        while (it.hasNext())
        {
            PhoneAccount account = (PhoneAccount)it.next();
            if (terminalShift.equals(account.getShift()))
            {
                continue;
            }
            String s = "<html>"
                + "Settling this delivery may cause discrepancies <br>"
                + "between the Sales Report and My Tills.<br><br>"
                + "An account in this delivery was created on " + account.getShift() + "<br>"
                + "however it is currently " + terminalShift + "<br><br>"
                + "Do you want to continue?";
            
            //only ask once per delivery
            if (!hasUserBeenPrompted)
            {
                okToSettle = Dialogs.displayChoiceDialog(s, "Stale account", true);
                hasUserBeenPrompted = true;
            }
            
            if (!okToSettle)
            {
                break;
            }
            TerminalEventLog.logTradingDayDiscrepancy(LoginManager.getInstance().getUser(), Terminal.getLocalHost(), "Account " + account.getLabel() + " was created on " + account.getShift() + " but settled on " + terminalShift);
        }
        
        return okToSettle;
    }
    
    void gotStopped()
    {
        // Runs first, while driver is still set.
        AutoAssignDriverSelector.getInstance().checkAutoAssignedUser(driver);
        
        this.tearDown();
        gui.cleanUp();
        stopped.emit();
    }
}
