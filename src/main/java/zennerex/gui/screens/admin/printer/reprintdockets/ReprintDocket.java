/*
 * Shows a list of prep dockets for the user to tick and reprints the chosen ones. It starts either
 * from an account, loading that account's dockets, or from a list already found by a docket
 * search. The panel holds the selection, and the nav bar's back and print signals drive the
 * handlers. Both handlers end by emitting done, which the search screen uses to rebuild itself.
 */
package zennerex.gui.screens.admin.printer.reprintdockets;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import ordermate.database.docket.SalesAccountDocket;
import ordermate.database.sales.Account;
import ordermate.docketprocessor.DocketProcessor;
import ordermate.internationalization.Internationalization;
import ordermate.maps.docket.SalesAccountDocketMap;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class ReprintDocket extends AbstractScreen
{	
	ReprintDocketNav nav;
	ReprintDocketPanel gui;
	
	/**
	 * Set only by start(Account), and used only to label printer errors.
	 */
	Account theAccount;
	
	public final Signal done = Signals.createSignal();
	
	public ReprintDocket()
	{
		super();
		
		this.nav = new ReprintDocketNav();
		this.gui = new ReprintDocketPanel();
		
		nav.back.connect(this, "gotBack");
		nav.print.connect(this, "gotPrint");
	}
	
	public void start(Account account)
	{
		this.theAccount = account;
		List dockets = SalesAccountDocketMap.getDocketsForAccount(account);
		
		gui.setup(dockets);
		this.display();
	}
	
	public void start(List dockets)
	{
		gui.setup(dockets);
		this.display();
	}

    public JComponent getMainArea()
    {
        return gui;
    }
    
    public NavBar getNavBar()
    {
        return this.nav;
    }
    
    public void gotPrint()
    {
        boolean result = false;
        // With nothing ticked, no dialog appears, result stays false and the method falls straight
        // through to done.
        if ( !gui.getDocketsToPrint().isEmpty() )
        {
	        String message = Internationalization.getLiteralFor("ARE_YOU_SURE_YOU_WANT_TO_REPRINT_THESE_PREP_DOCKETS");	        
	        result = Dialogs.displayChoiceDialog(message, Internationalization.getLiteralFor("REPRINT_QUESTIONMARK"), true);
        }

        	if ( result ) 
        	{        
        		// Each failure goes to the shared printer error handler with a context label, and
        		// the loop carries on with the remaining dockets.
        		for (Iterator it = gui.getDocketsToPrint().iterator(); it.hasNext(); ) {
                	SalesAccountDocket docket = (SalesAccountDocket) it.next();
                	try {
						DocketProcessor.rePrintDocket(docket);
					} catch (IOException e) {
					    // started from a docket search there is no account
					    String context = theAccount != null ? "account "+theAccount.getLabel() : "reprinted dockets";
					    ZennerexSaveAccount.getInstance().handlePrinterError(e, context);
					}
            	}
        	}
        
        done.emit();
    }
    
    public void gotBack()
    {
        done.emit();
    }
}
