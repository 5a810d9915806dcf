/*
 * Collects stock wastage lines in memory for an admin screen: the panel's signals for picking a
 * stock item, editing a line and deleting a line each change selectedLinks and then redraw the
 * panel from it. Nothing here saves the lines; callers read them through getWastageList and empty
 * them with gotClear.
 */
package zennerex.gui.screens.admin.wastage;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

import ordermate.database.config.Quantity;
import ordermate.database.stock.StockItem;
import ordermate.database.stock.usage.StockWastage;
import ordermate.database.stock.usage.StockWastageHelper;

import stockmate.database.interfaces.stock.MeasureUnitI;

import zennerex.LoginManager;
import zennerex.gui.displayitems.stockitems.StockItemSearchPanel;
import zennerex.gui.screens.admin.AbstractAdminScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class WasteStockItemsScreen extends AbstractAdminScreen
{
	private WasteStockItemsPanel gui = new WasteStockItemsPanel();
	/**
	 * Pending wastage lines in the order they were added; the panel is always redrawn from this
	 * list.
	 */
	private List<StockWastage> selectedLinks = new ArrayList<StockWastage>();

	public WasteStockItemsScreen()
	{
		gui.newItem.connect(this, "gotNewItem");
		gui.item.connect(this, "gotItem");
		gui.delete.connect(this, "gotDelete");
	}

	@Override
	public JComponent getMainArea()
	{
		return gui;
	}

	public StockItemSearchPanel getStockItemSearchdGui()
	{
		return gui.getStockItemSearchdGui();
	}

	@Override
	public void display()
	{
		super.display();

		gui.startSearch();
	}

	public NavBar getNavBar()
	{
		return null;
	}

	public String getCategoryName()
	{
		return "Waste Stock Items";
	}

	public Icon getCategoryIcon()
	{
		return null;
	}

	void gotNewItem(StockItem newItem)
	{
		double toSet = Dialogs.getDouble(newItem.getDisplayMeasureUnitContainer().toString() + " : ", 0D);
		// Double.MIN_VALUE is the smallest positive double, so only a positive amount adds a line;
		// the 0 default or a negative entry adds nothing.
		if (toSet > Double.MIN_VALUE)
		{
			selectedLinks.add(StockWastageHelper.createStockWastage(newItem, toSet, LoginManager.getEventContext()));
			itemsUpdated();
		}
	}

	void gotItem(StockWastage theItem)
	{
		Quantity newQuantity = theItem.getQuantityUsed();
		MeasureUnitI unit = theItem.getStockItem().getDisplayMeasureUnit();
		// The dialog works in display units: a raw quantity of 2000 with a unit value of 1000
		// shows as 2, and entering 3 stores 3000.
		double toSet = Dialogs.getDouble(unit.toString(), newQuantity.getRawValue() / unit.getValue());

		// A cancelled edit (Double.MIN_VALUE) leaves the line as it was.
		if (toSet != Double.MIN_VALUE)
		{
			theItem.setQuantityUsed(new Quantity(unit, toSet * unit.getValue()));
			itemsUpdated();
		}
	}

	void gotDelete(StockWastage theItem)
	{
		selectedLinks.remove(theItem);
		itemsUpdated();
	}

	private void itemsUpdated()
	{
		gui.showLinks(selectedLinks);
	}

	public void gotClear()
	{
		getStockItemSearchdGui().gotKeystroke("");
		selectedLinks.clear();
		itemsUpdated();
	}

	public List<StockWastage> getWastageList()
	{
		// Returns the live list, not a copy, so later edits on this screen show up in it.
		return selectedLinks;
	}

	public void invalidatePanel()
	{
		gui.retrieveKeyboard();
	}
}
