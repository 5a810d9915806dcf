/*
 * SelectItems variant whose panel is built as SelectItemsPanel(3, "Split") and, unlike the base,
 * gets no default course set.
 */
package zennerex.gui.screens.ordering.transferitems.selectitems;

import zennerex.gui.displayitems.accountitems.SelectItemsPanel;

public class SplitSelectItems extends SelectItems 
{
	public SplitSelectItems (boolean showBack, boolean showCancel)
	{
		super (showBack, showCancel);
	}
	
	@Override
	protected SelectItemsPanel createGuiPanel()
	{
		return new SelectItemsPanel(3, "Split");
	}
}
