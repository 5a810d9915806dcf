/*
 * Base for screens that create a gift voucher transaction, ending in either done or cancel. A
 * subclass calls setupNav to build its bar, with back and cancel leading to gotCancel and OK to
 * gotDone. gotDone asks the subclass whether a transaction may be made and shows a dialog if not.
 * It emits done only when createVoucherTransaction returns a non-null result.
 */
package zennerex.gui.screens.payment;

import ordermate.database.finance.giftvoucher.GiftVoucherTransaction;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public abstract class AbstractVoucherTransactionScreen extends AbstractScreen
{
    // Outgoing signals
    public final Signal<GiftVoucherTransaction, ?, ?, ?, ?> done = Signals.createSignal( GiftVoucherTransaction.class, "newGiftVoucherTransaction" );
    public final Signal cancel = Signals.createSignal();

    private AbstractTransactionNav nav;

    public void setupNav()
    {
        nav = createNavBar();
        nav.back.connect( this, "gotCancel" );
        nav.cancel.connect( this, "gotCancel" );
        nav.ok.connect( this, "gotDone" );
    }

    public abstract AbstractTransactionNav createNavBar();

    protected abstract GiftVoucherTransaction createVoucherTransaction();

    public final NavBar getNavBar()
    {
        return nav;
    }

    public void gotDone()
    {
        if ( mayCreateTransaction() )
        {
            GiftVoucherTransaction txn = createVoucherTransaction();
            // A null result means nothing is emitted.
            if ( txn != null )
            {
                done.emit( txn );
            }
        }
        else
        {
            Dialogs.displayOkDialog( "Voucher administrator is not contactable, please try later!",
                    "Unable to add Voucher Transaction" );
        }
        
    }

    protected abstract boolean mayCreateTransaction();

    public void gotCancel()
    {
        cancel.emit();
    }

}
