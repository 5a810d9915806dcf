/*
 * Screen that shows a pending item transfer for confirmation and lets the user adjust covers on
 * both tables before confirming. showSummary stores the source, target and item list and fills a
 * SummaryPanel. The panel's count signals come back to gotChangeSourceNumPatrons or
 * gotChangeTargetNumPatrons, which prompt through CoversHelper and write the answer into the
 * panel. On OK, the panel's counts are written to each account that allows it and ok is emitted;
 * back and cancel unlock the target first. showSummary must run before any handler, because the
 * handlers read the stored accounts.
 */
package zennerex.gui.screens.ordering.transferitems.summary;

import java.util.List;

import javax.swing.JComponent;

import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.enums.DeterminePatrons;
import ordermate.database.sales.Account;
import ordermate.database.sales.TableAccount;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.selectaccount.table.CoversHelper;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

public class TransferSummary extends AbstractScreen
{
    private SummaryPanel gui;
    private NavBar nav;

    // Outgoing signals
    public final Signal back = Signals.createSignal();
    public final Signal cancel = Signals.createSignal();
    public final Signal ok = Signals.createSignal();

    // Runtime values
    private Account source;
    private Account target;
    private List toTransfer;
    private final CoversHelper ch;

    public TransferSummary()
    {
        gui = new SummaryPanel();
        // Handlers are connected by their name strings, so these method names must stay as
        // written.
        gui.changeSourceNumPatrons.connect( this, "gotChangeSourceNumPatrons" );
        gui.changeTargetNumPatrons.connect( this, "gotChangeTargetNumPatrons" );

        nav = new NavBar();
        nav.addLeft( nav.getBackButton() );
        nav.addRight( nav.getOkButton() );
        nav.setText( "Are you sure you wish to continue?" );
        // The cancel button is added to the right after OK, with the confirmation question as the
        // bar text.
        nav.addRight( nav.getCancelButton() );

        nav.back.connect( this, "gotBack" );
        nav.ok.connect( this, "gotOk" );
        nav.cancel.connect( this, "gotCancel" );

        ch = new CoversHelper();
    }

    /**
     * Order matters: setAccounts seeds both counts from the accounts before the source count may
     * be replaced below, and the target button is shown only when the target allows changing
     * covers with no item list.
     */
    public void showSummary( List itemsToTransfer, Account newSource, Account newTarget )
    {
        this.source = newSource;
        this.target = newTarget;
        this.toTransfer = itemsToTransfer;

        gui.setItems( toTransfer );
        gui.setAccounts( source, target );
        gui.setTargetPatronsVisible( target.isNumberPatronsModifiable( null ) );

        // If it's item determined we won't modify the number of patrons here
        if ( DeterminePatrons.Item.equals( SystemProperty.getInstance().getDeterminePatrons() ) )
        {
            // In item mode both buttons are hidden, overriding the target visibility set just
            // above.
            gui.setSourcePatronsVisible( false );
            gui.setTargetPatronsVisible( false );
        }
        else if ( source.isNumberPatronsModifiable( itemsToTransfer ) )
        {
            // For a modifiable source, the shown count is recomputed from the target and the items
            // leaving it, replacing the value setAccounts put there; the cast requires the source
            // to be a TableAccount whenever it reports modifiable.
            gui.setSourcePatronsVisible( true );
            gui.setSourceNumPatrons(
                    ((TableAccount) source).evaluateNumberPatrons( this.target, this.toTransfer ) );
        }
        else
        {
            gui.setSourcePatronsVisible( false );
        }
        display();
    }

    /**
     * Repeats the modifiability checks from showSummary and does not look at the item mode, so in
     * that mode a modifiable account still receives whatever count the panel last held.
     */
    void gotOk()
    {
        if ( source.isNumberPatronsModifiable( toTransfer ) )
        {
            ((TableAccount) source).setNumPatrons( gui.getSourceNumPatrons() );
        }
        if ( target.isNumberPatronsModifiable( null ) )
        {
            ((TableAccount) target).setNumPatrons( gui.getTargetNumPatrons() );
        }
        ok.emit();
    }

    void gotCancel()
    {
        // Back and cancel release the lock on the target; gotOk does not unlock it.
        target.unlock();
        cancel.emit();
    }

    void gotBack()
    {
        target.unlock();
        back.emit();
    }

    public JComponent getMainArea()
    {
        return gui;
    }

    public NavBar getNavBar()
    {
        return nav;
    }

    public void gotChangeSourceNumPatrons()
    {
        // Prompts with the current count and the source's table; a result below 0 leaves the count
        // as it was, so with 4 shown, a return of -1 keeps 4.
        int numPatron = ch.promptForCoversOnly( gui.getSourceNumPatrons(), ((TableAccount) source).getTable() );

        if ( numPatron > -1 )
        {
            gui.setSourceNumPatrons( numPatron );
        }
    }

    public void gotChangeTargetNumPatrons()
    {
        int numPatron = ch.promptForCoversOnly( gui.getTargetNumPatrons(), ((TableAccount) target).getTable() );

        if ( numPatron > -1 )
        {
            gui.setTargetNumPatrons( numPatron );
        }
    }

}
