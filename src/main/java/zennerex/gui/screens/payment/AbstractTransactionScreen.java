/*
 * Base for screens that record a payment transaction against a payable. A subclass must call
 * setupNav, which builds the bar from createNavBar and routes back and cancel to gotCancel, OK to
 * gotDone and price choices to gotRecommendedPriceSelected. startAddingTransaction then looks up
 * the user's cash drawer and EFTPOS device, stores the amount due and the group, and fills the nav
 * with payable items. gotDone has the subclass create a transaction only when a cash drawer was
 * found. transactionCompleted applies the surcharge, links the transaction to the group and opens
 * drawers for active transactions, then emits done.
 */
package zennerex.gui.screens.payment;

import au.com.ordermate.util.Price;

import java.util.List;

import ordermate.database.Payable;
import ordermate.database.finance.FinanceSurchargeCalculator;
import ordermate.database.finance.transactions.FinanceTransaction;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.hardware.physical.VirtualEftpos;
import ordermate.database.sales.ItemGroup;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.SellableWrapperFactory;
import ordermate.database.users.User;
import ordermate.integration.eftpos.manager.EftposManager;
import ordermate.services.hardware.physical.eftpos.CashDrawerManager;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public abstract class AbstractTransactionScreen extends AbstractScreen
{
    // Outgoing signals
    public final Signal<FinanceTransaction, ?, ?, ?, ?> done = Signals.createSignal( FinanceTransaction.class,
            "newTransaction" );
    public final Signal cancel = Signals.createSignal();

    // Runtime values
    private Price due;
    /**
     * The same object is returned by both getItemGroup and getPayable.
     */
    private Payable currentGroup;

    private AbstractTransactionNav nav;
    /**
     * Shared with subclasses for converting sellable objects.
     */
    protected SellableWrapperFactory sellableFactory = new SellableWrapperFactory();
    private VirtualEftpos vEftpos;
    protected boolean autoSurchargeEnabled;
    private CashDrawer cashdrawer;

    /**
     * Must run before getNavBar or startAddingTransaction, since both use nav.
     */
    public void setupNav()
    {
        nav = createNavBar();
        nav.back.connect( this, "gotCancel" );
        nav.cancel.connect( this, "gotCancel" );
        nav.ok.connect( this, "gotDone" );

        nav.priceSelected.connect( this, "gotRecommendedPriceSelected" );
    }

    public abstract AbstractTransactionNav createNavBar();

    protected abstract FinanceTransaction createTransaction( boolean autoSurcharge );

    public abstract void gotRecommendedPriceSelected( Price p );

    protected abstract List<Sellable> getPayableItemsFromItemGroup( ItemGroup group );

    public final NavBar getNavBar()
    {
        return nav;
    }

    /**
     * Off by default; subclasses override it. It is read once per startAddingTransaction and later
     * passed to createTransaction.
     */
    protected boolean determineAutoSurcharge()
    {
        return false;
    }

    protected VirtualEftpos getVirtualEftpos()
    {
        return vEftpos;
    }

    /**
     * Looks up the cash drawer, EFTPOS device and surcharge flag again on each call, so they
     * follow the user logged in at that moment.
     */
    public void startAddingTransaction( Price dueAmount, Payable payGroup )
    {
        User user = LoginManager.getInstance().getUser();
        Terminal terminal = Terminal.getLocalHost();

        cashdrawer = terminal.getAssignedCashDrawer( user );

        vEftpos = EftposManager.getInstance().getEftposForCashDrawer( cashdrawer, terminal );

        autoSurchargeEnabled = determineAutoSurcharge();

        // Amount due with $0.01 worth of tolerance.
        due = new Price( dueAmount, 0.01 );
        currentGroup = payGroup;

        // Only an ItemGroup fills the nav's item list; for any other payable, the nav keeps
        // whatever items it had before.
        if ( payGroup instanceof ItemGroup )
        {
            nav.setItems( (ItemGroup) payGroup, getPayableItemsFromItemGroup( (ItemGroup) payGroup ) );
        }
    }

    protected final Price getDue()
    {
        return due;
    }

    protected final Payable getItemGroup()
    {
        return currentGroup;
    }

    protected final Payable getPayable()
    {
        return currentGroup;
    }

    /**
     * With no cash drawer, a dialog naming the user is shown, no transaction is created and
     * nothing is emitted.
     */
    public void gotDone()
    {
        if ( mayCreateTransaction() )
        {
            FinanceTransaction newTransaction = createTransaction( autoSurchargeEnabled );
            postCreateTransaction( newTransaction );
        }
        else
        {
            String message = LoginManager.getInstance().getUser().getName() + " does not have access to a Cashdrawer";
            Dialogs.displayOkDialog( message, "Unable to add Transaction" );
        }
    }

    /**
     * The default only requires the cash drawer found by startAddingTransaction; subclasses may
     * override it with other conditions.
     */
    protected boolean mayCreateTransaction()
    {
        return cashdrawer != null;
    }

    public void gotCancel()
    {
        cancel.emit();
    }

    /**
     * Hook between creation and completion; by default it completes at once.
     */
    protected void postCreateTransaction( FinanceTransaction transaction )
    {
        transactionCompleted( transaction );
    }

    protected void transactionCompleted( FinanceTransaction transaction )
    {
        // Only ACTIVE transactions change the group or open drawers; a transaction in any other
        // state is still emitted through done.
        if ( transaction.getSystemState().equals( "ACTIVE" ) )
        {
            FinanceSurchargeCalculator.applySurcharge( currentGroup, transaction.getSubType(),
                    transaction.getSurcharge(), LoginManager.getEventContext() );

            // The contains check stops a transaction that is already linked to the group from
            // being added twice.
            if ( !getItemGroup().getFinanceTransactions().contains( transaction ) )
            {
                getItemGroup().addFinanceTransaction( transaction );
            }

            if ( transaction.needsOpenCashdrawer() )
            {
                CashDrawerManager.getInstance().openAllCashDrawersPayment(
                        LoginManager.getInstance().getUser(), transaction,
                        Terminal.getLocalHost() );
            }
        }

        done.emit( transaction );
    }
}
