/*
 * Screen for choosing an item's portion and size. It wraps SelectUnitPanel with a nav bar that has
 * only Back and a prompt, so a choice is made by pressing a size, which the panel reports on
 * unitSelected. Both selectUnit overloads call display(false) and then load the units into the
 * panel.
 */
package zennerex.gui.screens.ordering.additems.selectunit;

import au.com.ordermate.util.Price;

import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import ordermate.database.inventory.InventoryItemPortion;
import ordermate.database.inventory.InventoryItemSize;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.sales.Account;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;

import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

public class SelectUnit extends AbstractScreen
{
	public final Signal back;
	public final Signal unitSelected;

	private SelectUnitPanel gui;
	private NavBar navPanel;

	public SelectUnit()
	{
		gui = new SelectUnitPanel();
		unitSelected=gui.unitSelected;
		navPanel=new NavBar();
		navPanel.addLeft(navPanel.getBackButton());
		navPanel.setText(Internationalization.getLiteralFor("SELECT_PORTION_AND_SIZE"));
		//nav.back comes from nav
		back=navPanel.back;
	}

	/**
	 * Without price adds the panel receives null, so the size buttons show plain labels.
	 */
	public void selectUnit(Account newAccount, List units)
	{
		display(false);
		gui.setUnits(newAccount, units);
	}

	public void selectUnit(Account newAccount, List<InventoryItemUnit> units, Map<InventoryItemPortion, Map<InventoryItemSize, Price>> priceAdds)
	{
		display(false);
		gui.setUnits(newAccount, units, priceAdds);
	}

	@Override
	public JComponent getMainArea()
	{
		return gui;
	}

	public NavBar getNavBar()
	{
		return navPanel;
	}
}
