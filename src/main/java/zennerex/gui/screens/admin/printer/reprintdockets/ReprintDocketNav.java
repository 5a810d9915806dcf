/*
 * Navigation bar for the docket list, with back on the left and a single reprint button on the
 * right. Clicks go to the base bar first, then the reprint button, matched by identity, emits
 * print.
 */
package zennerex.gui.screens.admin.printer.reprintdockets;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

public class ReprintDocketNav extends NavBar
{
	public final Signal print = Signals.createSignal();
	
	private JButton printButton;
	
	public ReprintDocketNav()
	{
		super();
		
		this.addLeft(getBackButton());
		
		printButton = constructButton( IconLoader.get("/zennerex/images/reprint.png"), Internationalization.getLiteralFor("REPRINT_SELECTED_DOCKETS"), "Reprint");

		this.addRight(printButton);		
	}
	
	public void actionPerformed(ActionEvent e)
	{
	    super.actionPerformed(e);
		
		if(e.getSource() == printButton)
		{
			print.emit();
		}
	}

}
