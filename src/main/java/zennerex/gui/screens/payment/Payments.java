/*
 * Singleton that routes a bill payment among four payment paths and reports the outcome through
 * signals supplied by the caller. startPayment stores the account, the caller's back and done
 * signals and a save restriction flag, then starts the single path. That path's split requests
 * start the split, auto-split or percentage-split path on the same account. Each path's done and
 * back lead to gotDone and gotBack, which emit the caller's signals, and the split and auto-split
 * paths can also return to the single path. startPayment must run before any path emits, since
 * back and done start null.
 */
package zennerex.gui.screens.payment;

import ordermate.database.sales.Account;
import ordermate.signals.Signal;

import zennerex.gui.screens.payment.paths.AutoSplitPath;
import zennerex.gui.screens.payment.paths.PercentageSplitPath;
import zennerex.gui.screens.payment.paths.SinglePath;
import zennerex.gui.screens.payment.paths.SplitPath;

public class Payments
{

    private Signal back;
    private Signal done;
    private boolean restrictSaveToPaid = false;

    private Account payGroup;

    private SplitPath splitPath = new SplitPath();
    private SinglePath singlePath;
    private AutoSplitPath autoPath;
    private PercentageSplitPath percentSplitPath;

    /**
     * Created eagerly, so the constructor wires the paths exactly once.
     */
    private static final Payments instance = new Payments();

    public static Payments getInstance()
    {
        return instance;
    }

    private Payments()
    {
        splitPath.done.connect( this, "gotDone" );
        splitPath.back.connect( this, "gotBack" );
        splitPath.normalMode.connect( this, "gotResumeSinglePath" );

        autoPath = new AutoSplitPath();
        autoPath.done.connect( this, "gotDone" );
        autoPath.back.connect( this, "gotBack" );
        autoPath.normalMode.connect( this, "gotResumeSinglePath" );

        percentSplitPath = new PercentageSplitPath();
        percentSplitPath.done.connect( this, "gotDone" );
        percentSplitPath.back.connect( this, "gotBack" );

        singlePath = new SinglePath();
        singlePath.done.connect( this, "gotDone" );
        singlePath.percentageSplitBill.connect( this, "gotPercentSplitBill" );
        singlePath.autoSplitBill.connect( this, "gotAutoSplitBill" );
        singlePath.splitBill.connect( this, "gotSplitBill" );
        singlePath.back.connect( this, "gotBack" );
    }

    /**
     * Replaces the caller's signals on each call, so the outcome of any path still running is
     * reported to the newest caller.
     */
    public void startPayment( Account toPay, Signal newBack, Signal newDone, boolean newRestrictSaveToPaid )
    {
        back = newBack;
        done = newDone;
        payGroup = toPay;
        restrictSaveToPaid = newRestrictSaveToPaid;

        singlePath.start( toPay, restrictSaveToPaid );
    }

    void gotResumeSinglePath()
    {
        singlePath.start( payGroup, restrictSaveToPaid );
    }

    /**
     * Split paths are started with true, not with the caller's restrictSaveToPaid flag.
     */
    void gotSplitBill()
    {
        splitPath.start( payGroup, true );
    }

    void gotAutoSplitBill()
    {
        autoPath.start( payGroup, true );
    }

    void gotPercentSplitBill()
    {
        percentSplitPath.start( payGroup, true );
    }

    void gotBack()
    {
        back.emit();
    }

    void gotDone()
    {
        // The account is cleared after listeners have run, so a later split or resume request
        // before the next startPayment would pass null to the path.
        done.emit();
        payGroup = null;
    }

    /**
     * Swaps in a fresh single path, first disconnecting every listener from the old one's signals
     * so it can no longer reach this object; the new instance is wired the same way as in the
     * constructor and is used by the next startPayment or resume.
     */
    public void refreshSinglePath()
    {
        if ( singlePath != null )
        {
            singlePath.done.disconnectAll();
            singlePath.percentageSplitBill.disconnectAll();
            singlePath.autoSplitBill.disconnectAll();
            singlePath.splitBill.disconnectAll();
            singlePath.back.disconnectAll();
        }

        singlePath = new SinglePath();
        singlePath.done.connect( this, "gotDone" );

        singlePath.percentageSplitBill.connect( this, "gotPercentSplitBill" );
        singlePath.autoSplitBill.connect( this, "gotAutoSplitBill" );
        singlePath.splitBill.connect( this, "gotSplitBill" );
        singlePath.back.connect( this, "gotBack" );

    }

}
