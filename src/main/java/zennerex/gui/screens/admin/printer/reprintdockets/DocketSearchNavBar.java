/*
 * Navigation bar for the docket search screen, with a back button on the left and view and print
 * buttons on the right; each click on those two is turned into the matching public signal.
 */
package zennerex.gui.screens.admin.printer.reprintdockets;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

public class DocketSearchNavBar extends NavBar
{
    public final Signal print = Signals.createSignal();
	public final Signal view = Signals.createSignal();
    
    private JButton printButton;
	private JButton viewButton;

    public DocketSearchNavBar()
    {
        super();
        this.setText(Internationalization.getLiteralFor("FIND_PREP_DOCKETS"));
        
        this.addLeft(getBackButton());
        
        printButton = constructButton( IconLoader.get("/zennerex/images/reprint.png"), Internationalization.getLiteralFor("REPRINT_SELECTED_DOCKETS"), "reprint");
		viewButton = constructButton( IconLoader.get("/zennerex/images/find.png"), Internationalization.getLiteralFor("VIEW_SELECTED_DOCKETS"), "view dockets");

		this.addRight(viewButton);
		this.addRight(printButton);
    }
    
    /**
     * Every event goes to the base bar first. The identity checks then emit view or print only
     * when the source is that exact button instance.
     */
    public void actionPerformed(ActionEvent e)
    {
        super.actionPerformed(e);
		
		if(e.getSource() == viewButton)
		{
			view.emit();
		}
        if(e.getSource() == printButton)
        {
            print.emit();
        }
    }
}
