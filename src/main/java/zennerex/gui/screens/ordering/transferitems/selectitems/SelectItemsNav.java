/*
 * Navigation bar for the item-selection screen. It adds Select All, Select None and ok buttons on
 * the right, plus back and cancel only when the constructor flags ask, and turns clicks on the two
 * selection buttons into the selectAll and selectNone signals.
 */
package zennerex.gui.screens.ordering.transferitems.selectitems;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

public class SelectItemsNav extends NavBar implements ActionListener
{
	public final Signal selectAll = Signals.createSignal();
	public final Signal selectNone = Signals.createSignal();
	
	private JButton allButton;
	private JButton noneButton;
	
	public SelectItemsNav (boolean showBack, boolean showCancel)
	{
		setText("Select items");
		
		allButton = constructButton(IconLoader.get("/zennerex/images/selectAll.png"), "Select All", "selectAll");
		addRight(allButton);
		noneButton = constructButton(IconLoader.get("/zennerex/images/selectNone.png"), "Select None", "selectNone");		
		addRight(noneButton);
		addRight(this.getOkButton());
		if (showBack)
			addLeft(this.getBackButton());
		if (showCancel)
			addRight(getCancelButton());
	}
	
	@Override
	public void actionPerformed (ActionEvent e)
	{
		// The base handling runs first for every event; the two buttons made here are then matched
		// by reference.
		super.actionPerformed(e);
		
		if (e.getSource() == allButton)
			selectAll.emit();

		else if (e.getSource() == noneButton)
			selectNone.emit();
	}
}
