/*
 * Runs the prep-docket reprint search screen, routing the nav bar's back, print and view signals
 * to the handlers here. Printing asks for confirmation, reprints each docket the panel finds
 * through DocketProcessor, then emits back. Viewing hands the same dockets to a ReprintDocket
 * screen, and that screen's done signal calls start again, so the search is rebuilt on return.
 */
package zennerex.gui.screens.admin.printer.reprintdockets;

import java.io.IOException;
import java.util.Iterator;

import javax.swing.JComponent;

import ordermate.database.docket.SalesAccountDocket;
import ordermate.docketprocessor.DocketProcessor;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.ZenneRex;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class DocketSearch extends AbstractScreen
{
    DocketSearchNavBar nav;
    DocketSearchPanel gui;
    ReprintDocket viewState;
    
    public final Signal back = Signals.createSignal();
    
    public DocketSearch()
    {
        gui = new DocketSearchPanel();
        viewState = new ReprintDocket();
        // Returning from the docket view re-enters start, which builds a fresh panel instead of
        // restoring the earlier selection.
        viewState.done.connect(this, "start");
        nav = new DocketSearchNavBar();
        nav.back.connect(this, "gotBack");
        nav.print.connect(this, "gotPrint");
        nav.view.connect(this, "gotView");
    }

    public void start() {
        // A new panel each time replaces the one from the constructor or a previous visit, so the
        // combos start empty before gui.start fills them, and getMainArea returns this new
        // instance.
        gui = new DocketSearchPanel();
        gui.start();
        
        display();
    }
    
    public void gotBack()
    {
        back.emit();
    }
    
    public void gotPrint()
    {
        String message = Internationalization.getLiteralFor("ARE_YOU_SURE_YOU_WANT_TO_REPRINT_THESE_PREP_DOCKETS");
        boolean result = Dialogs.displayChoiceDialog(message, Internationalization.getLiteralFor("REPRINT_QUESTIONMARK"), true);
        if ( result ) {        
            // Each failing docket shows its own error dialog and the loop goes on to the next one.
            for (Iterator it = gui.getSelectedDockets().iterator(); it.hasNext(); ) {
                SalesAccountDocket docket = (SalesAccountDocket) it.next();
                try {
                    DocketProcessor.rePrintDocket(docket);
                } catch (IOException e) {
                    ZenneRex.LOG.error("An error occurred trying to reprint a docket ");
                    Dialogs.displayOkDialog( Internationalization.getLiteralFor("AN_ERROR_OCCURED_AND_THE_DOCKET_COULD_NOT_BE_PRINTED"), Internationalization.getLiteralFor("ERROR_PRINTING" ) );
                }
            }
        }
        // Emitted whether the user confirmed, declined or hit errors.
        back.emit();
    }
    
    public void gotView() {
        viewState.start(gui.getSelectedDockets());
    }
    
    public JComponent getMainArea()
    {
        return this.gui;
    }
    
    public NavBar getNavBar()
    {
        return this.nav;
    }
}
