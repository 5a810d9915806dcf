/*
 * Wires the closed-accounts screens together through signals, all connected once in the
 * constructor, so startClosedAccounts is valid immediately after construction. The flow starts at
 * the options screen, chosen options show the account list, and back from the list returns to the
 * options. Picking an account opens its item screen, and both ok and back from that screen show
 * the list again. Back from the options screen emits done.
 */
package zennerex.gui.screens.admin.closedaccounts;

import ordermate.database.sales.Account;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.admin.closedaccounts.closedaccountslist.ClosedAccountsList;
import zennerex.gui.screens.admin.closedaccounts.closedoptions.ClosedOptions;
import zennerex.gui.screens.admin.closedaccounts.viewclosedaccount.ClosedAccountItemSignals;
import zennerex.gui.screens.admin.closedaccounts.viewclosedaccount.ClosedAccountItems;

public class ClosedAccounts
{
    /**
     * Emitted when the user leaves the options screen with back, ending the whole flow.
     */
    public final Signal done = Signals.createSignal();

    private ClosedOptions closedOptions;
    private ClosedAccountsList closedAccountsList;
    private ClosedAccountItemSignals signals;

    /** Creates a new instance of ClosedAccounts */
    public ClosedAccounts()
    {
        closedOptions = new ClosedOptions();
        closedAccountsList = new ClosedAccountsList();
        signals = new ClosedAccountItemSignals();
        initGui();
    }

    public void startClosedAccounts()
    {
        closedOptions.selectClosedOptions();
    }

    private void initGui()
    {
        closedOptions.optionsSelected.connect(closedAccountsList,"showClosedAccounts");
        closedOptions.back.connect(done,"emit");
        closedAccountsList.back.connect(closedOptions,"display");
        closedAccountsList.account.connect(this,"gotAccountSelected");
        signals.back.connect(closedAccountsList,"showClosedAccounts");
        signals.ok.connect(closedAccountsList,"showClosedAccounts");
    }

    void gotAccountSelected(Account acc)
    {
        // The item screen is given the same signals object wired in initGui, so its ok and back
        // lead back to the list.
        ClosedAccountItems.getInstance(signals).startSelectItems(acc);
    }
}
